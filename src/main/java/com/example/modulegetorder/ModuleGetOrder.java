/*
 * Shows a modal agree/decline dialog and reports the user's choice back through the caller's
 * callback. jsmethod_show inflates the layout and wraps it in MyDialog. It wires both buttons to
 * cancel that dialog and send a state of "agree" or "notAgree". jsmethod_hide cancels whichever
 * dialog was created last.
 */
package com.example.modulegetorder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

public class ModuleGetOrder extends UZModule {
    private View mFloatLayout = null;
    public ModuleGetOrder(UZWebView webView) {
        super(webView);
    }

    /**
     * Static, so it keeps the context from the most recent show call across every instance of this
     * module.
     */
    public static UZModuleContext mContenxt;
    MyDialog myDialog=null;
    public static LinearLayout box;
    Button notAgree,agree;
    public void jsmethod_show(final UZModuleContext uzModuleContext) {
        mContenxt=uzModuleContext;
        mFloatLayout = LayoutInflater.from(mContenxt.getContext()).inflate(UZResourcesIDFinder.getResLayoutID("get_order"), null);
        myDialog=new MyDialog(uzModuleContext.getContext(),0,0,mFloatLayout, R.style.MyDialog);
        // Each dialog's buttons close that dialog, also when a later show has replaced myDialog.
        final MyDialog shownDialog=myDialog;
        // Back presses and outside taps cannot dismiss it, so the dialog closes only through the
        // two buttons or jsmethod_hide.
        myDialog.setCancelable(false);
        myDialog.show();


        notAgree=mFloatLayout.findViewById(R.id.notAgree);
        notAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               shownDialog.cancel();
                JSONObject ret = new JSONObject();
                try {
                    ret.put("state", "notAgree");
                    // The callback receives {"state":"notAgree"}; if building it throws, error
                    // gets the same object instead.
                    uzModuleContext.success(ret, false);
                } catch (Exception e) {
                    uzModuleContext.error(ret, false);
                }
            }
        });

        agree=mFloatLayout.findViewById(R.id.agree);
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shownDialog.cancel();
                JSONObject ret = new JSONObject();
                try {
                    ret.put("state", "agree");
                    uzModuleContext.success(ret, false);
                } catch (Exception e) {
                    uzModuleContext.error(ret, false);
                }
            }
        });
    }



    public void jsmethod_hide(final UZModuleContext uzModuleContext) {
        // Only the last dialog shown is reachable here; the null check covers a hide before any
        // show.
        if(myDialog!=null){
            myDialog.cancel();
        }

    }




}
