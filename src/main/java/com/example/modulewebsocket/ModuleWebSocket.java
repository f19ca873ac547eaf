/*
 * Bridges one WebSocket connection to script calls, held in a single field that open creates
 * lazily and reuses afterwards. Open connects to the WebsocketUrl parameter and, through its
 * handler, keeps reporting open, incoming text and close events to the context passed to that open
 * call. Send, close and getConnectState read the connection's live isConnected state, treating a
 * connection that was never created as disconnected. Each outcome is reported as a JSON object
 * whose state key names what happened.
 */
package com.example.modulewebsocket;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketHandler;

import org.json.JSONObject;

public class ModuleWebSocket extends UZModule {
    private WebSocketConnection webSocketConnection = null;
	public ModuleWebSocket(UZWebView webView) {
		super(webView);
	}
	/*
     * 目标：打开websocket连接，连接ws地址
     * 返回：state
     */
    public void jsmethod_open(final UZModuleContext uzModuleContext){
        // The connection object is created once and reused, so a later open after close connects
        // the same instance again.
        if(webSocketConnection==null) {
            webSocketConnection = new WebSocketConnection();  //新建socket
        }
        Boolean connectState=webSocketConnection.isConnected();
        // An open connection is not reconnected; the caller gets alreadyConnectSuccess instead and
        // no new handler is installed, so events keep going to the earlier context.
        if(connectState){  //如果已经连接
            JSONObject ret=new JSONObject();
            try{
                ret.put("state","alreadyConnectSuccess");
                uzModuleContext.success(ret,false);
            }catch(Exception e){
                uzModuleContext.error(ret,false);
            }
        }else {
            String address = uzModuleContext.optString("WebsocketUrl", "");
            try {
                // All handler callbacks report through the uzModuleContext captured here, so one
                // open call receives connectSuccess, then messageGetSuccess for each text frame,
                // then closed.
                webSocketConnection.connect(address, new WebSocketHandler() {
                    @Override
                    public void onOpen() { //socket一打开就执行
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("state", "connectSuccess");
                            uzModuleContext.success(ret, false);
                        } catch (Exception e) {
                            uzModuleContext.error(ret, false);
                        }
                    }

                    @Override
                    public void onTextMessage(String payload) { //socket收到消息就执行
                        JSONObject ret = new JSONObject();
                        try {
                            // The payload is passed through unchanged under data alongside the
                            // state.
                            ret.put("state", "messageGetSuccess");
                            ret.put("data", payload);
                            uzModuleContext.success(ret, false);
                        } catch (Exception e) {
                            uzModuleContext.error(ret, false);
                        }
                    }

                    @Override
                    public void onClose(int code, String reason) {//socket如果关闭了该处即可得到反馈
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("state", "closed");
                            uzModuleContext.success(ret, false);
                        } catch (Exception e) {
                            uzModuleContext.error(ret, false);
                        }
                    }
                });
            } catch (Exception e) { //wserver连接失败
                // A connect failure is reported through success, not error, with the exception
                // object itself stored under state.
                JSONObject ret = new JSONObject();
                try {
                    ret.put("state", e);
                    uzModuleContext.success(ret, false);
                } catch (Exception err) {
                    uzModuleContext.error(ret, false);
                }
            }
        }
    }

    /*
     * 目标：获得WebsocketConnection的连接状态
     * 返回值：连接状态：state
     */
    public void jsmethod_getConnectState(final UZModuleContext moduleContext){
        // Stays false when open was never called, because no connection object exists yet.
        Boolean connectState = false;
        if (webSocketConnection != null) {
            connectState = webSocketConnection.isConnected();
        }
        JSONObject ret=new JSONObject();
        try{
            ret.put("state",connectState);
            moduleContext.success(ret,false);
        }catch(Exception e){
            moduleContext.error(ret,false);
        }
    }

    /*
     * 目标：发送文本ws内容
     * 返回值：发送状态：state
     */
    public void jsmethod_send(final UZModuleContext moduleContext){
        Boolean connectState = false;
        if (webSocketConnection != null) {
            connectState = webSocketConnection.isConnected();
        }
        String msgText = moduleContext.optString("text", "");
        // Empty text is checked before connection state, so it reports connectFailed even on a
        // live connection; otherwise a disconnected socket reports failed through success, and an
        // exception from sendTextMessage reports failed through error.
        if (!"".equals(msgText)) {
            if (connectState) {
                try {
                    webSocketConnection.sendTextMessage(msgText);
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("state", "success");
                        moduleContext.success(ret, false);
                    } catch (Exception e) {
                        moduleContext.error(ret, false);
                    }
                } catch (Exception e) {
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("state", "failed");
                        moduleContext.error(ret, false);
                    } catch (Exception e1) {
                        moduleContext.error(ret, false);
                    }
                }
            } else {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("state", "failed");
                    moduleContext.success(ret, false);
                } catch (Exception e) {
                    moduleContext.error(ret, false);
                }
            }
        }else{  //msgText为空
            JSONObject ret=new JSONObject();
            try{
                ret.put("state","connectFailed");
                moduleContext.success(ret,false);
            }catch(Exception e){
                moduleContext.error(ret,false);
            }
        }
    }


    /*
     * 目标：主动断开socket连接
     * 返回值：关闭状态：state
     */
    public void jsmethod_close(final UZModuleContext moduleContext){
        Boolean connectState = false;
        if (webSocketConnection != null) {
            connectState =webSocketConnection.isConnected();
        }
        // Disconnect runs only on a live connection, yet the reply is success either way, so
        // closing an unopened or already closed socket still reports success.
        if(connectState){  //如果socket一开始是连接状态的
            webSocketConnection.disconnect();
        }
        JSONObject ret=new JSONObject();
        try{
            ret.put("state","success");
            moduleContext.success(ret,false);
        }catch(Exception e){
            moduleContext.error(ret,false);
        }
    }

}
