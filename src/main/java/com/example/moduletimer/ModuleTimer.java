/*
 * Runs up to three independent periodic callbacks to the script side, each slot made of a Timer, a
 * TimerTask and a static module context. An open call stores its context, rebuilds that slot's
 * timer and task, then schedules the task to fire at once and then every whileTime milliseconds.
 * Slots one and two report state loading, and slot three also reports a formatted current time.
 * Each stop call cancels its slot's timer, and because the contexts are static they are shared by
 * all instances and read afresh on every run.
 */
package com.example.moduletimer;

import android.util.Log;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ModuleTimer extends UZModule {
    
    /**
     * One timer per slot; a cancelled Timer cannot schedule again, so each open replaces it with a
     * fresh one.
     */
    Timer timer1 = null;
    Timer timer2 = null;
    Timer timer3 = null;
    TimerTask timerTask1;
    TimerTask timerTask2;
    TimerTask timerTask3;
    /**
     * Static, so a later open on any instance redirects a running task's reports to the new
     * context, since the task reads the field each time it fires.
     */
    public static UZModuleContext uzContext1;
    public static UZModuleContext uzContext2;
    public static UZModuleContext uzContext3;

    public ModuleTimer(UZWebView webView) {
        super(webView);
    }

    //目标：初始化定时事件1
    //方法：略
    //返回值：略
    public void initSetTime1(){

        // Cancelling first ends the previous periodic task, so re-opening never leaves two tasks
        // reporting for the same slot.
        if(timer1!=null){
            timer1.cancel();
        }
        timer1=new Timer();
        timerTask1=new TimerTask(){
            @Override
            public void run(){
                try{
                    JSONObject ret=new JSONObject();
                    try{
                        ret.put("state","loading");
                        uzContext1.success(ret,false);
                    }catch(Exception e){
                        uzContext1.error(ret,false);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
    }

    //目标：初始化定时事件2
    //方法：略
    //返回值：略
    public void initSetTime2(){
        if(timer2!=null){
            timer2.cancel();
        }
        timer2=new Timer();
        timerTask2=new TimerTask() {
            @Override
            public void run() {
                try{
                    JSONObject ret=new JSONObject();
                    try{
                        ret.put("state","loading");
                        uzContext2.success(ret,false);
                    }catch(Exception e){
                        uzContext2.error(ret,false);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        };
    }

    //目标：初始化定时事件3
    //方法：略
    //返回值：当前时间
    public void initSetTime3(){
        if(timer3!=null){
            timer3.cancel();
        }
        timer3=new Timer();
        timerTask3=new TimerTask() {
            @Override
            public void run() {
                try{
                    Calendar c=Calendar.getInstance();
                    String year = c.get(Calendar.YEAR) + "";
                    // Calendar.MONTH counts from 0, so March (2) becomes 3.
                    String month = c.get(Calendar.MONTH) + 1 + "";
                    String day = c.get(Calendar.DAY_OF_MONTH) + "";
                    String hour = c.get(Calendar.HOUR_OF_DAY) + "";
                    String min = c.get(Calendar.MINUTE) + "";
                    String sec = c.get(Calendar.SECOND) + "";
                    // Fields are not zero-padded and the seconds separator is the full-width
                    // colon, so hour 9, minute 5, second 3 yields 9:5：3 after the date part.
                    String time=year+"-"+month+"-"+day+" "+hour+":"+min+"："+sec;
                    JSONObject ret=new JSONObject();
                    try{
                        ret.put("state","loading");
                        ret.put("time",time);
                        Log.d("执行成功","现在时间为："+time);
                        uzContext3.success(ret,false);
                    }catch(Exception e){
                        Log.d("执行失败","现在时间为："+time);
                        uzContext3.error(ret,false);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        };
    }

    /*
	 * 目标：开启定时器1
	 * 返回状态值：返回每次执行的状态，loading，状态:"state"
	 */
    public void jsmethod_open(final UZModuleContext moduleContext){  //开启定时器
        uzContext1=moduleContext;
        initSetTime1();
        // Defaults to 10000 ms; Timer.schedule rejects a period of zero or less with
        // IllegalArgumentException. Delay 0 makes the first report immediate, and later runs use
        // fixed-delay timing.
        int whileTime=moduleContext.optInt("whileTime",10000);
        timer1.schedule(timerTask1,0,whileTime);
    }
    public void jsmethod_stop(final UZModuleContext moduleContext){  //关闭定时器
        // Only cancels; the timer is left in place, and the next open cancels it again, which has
        // no effect, before replacing it.
        if(timer1!=null){
            timer1.cancel();
        }
    }

    /*
	 * 目标：开启定时器2
	 * 返回状态值：返回每次执行的状态，loading，状态:"state"
	 */
    public void jsmethod_open1(final UZModuleContext moduleContext){  //开启定时器
        uzContext2=moduleContext;
        initSetTime2();
        int whileTime=moduleContext.optInt("whileTime",10000);
        timer2.schedule(timerTask2,0,whileTime);
    }
    public void jsmethod_stop1(final UZModuleContext moduleContext){  //关闭定时器
        if(timer2!=null){
            timer2.cancel();
        }
    }

    /*
	 * 目标：开启定时器3
	 * 返回状态值：1、返回每次执行的状态，loading，状态:"state"
	 *          2、返回当前时间，time
	 */
    public void jsmethod_open2(final UZModuleContext moduleContext){  //开启定时器
        uzContext3=moduleContext;
        initSetTime3();
        int whileTime=moduleContext.optInt("whileTime",10000);
        timer3.schedule(timerTask3,0,whileTime);
    }
    public void jsmethod_stop2(final UZModuleContext moduleContext){  //关闭定时器
        if(timer3!=null){
            timer3.cancel();
        }
    }
}
