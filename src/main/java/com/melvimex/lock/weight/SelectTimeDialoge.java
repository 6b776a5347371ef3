/*
 * Centered popup with seven fixed choices, tab1 to tab7, laid out by select_time_dialoge. The
 * caller supplies a CallBack when building the popup. Tapping a choice sends that choice's label
 * text and its zero-based position to the callback, then closes the popup.
 */
package com.melvimex.lock.weight;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvimex.lock.R;
import com.lxj.xpopup.core.CenterPopupView;

public class SelectTimeDialoge extends CenterPopupView {
    @Override
    protected int getImplLayoutId() {
        return R.layout.select_time_dialoge;
    }

    /**
     * Receives the chosen tab. It must be non-null before any tap, because every listener calls it
     * without checking.
     */
    CallBack callBack;
    public SelectTimeDialoge(Context context,CallBack callBack) {
        super(context);
        this.callBack=callBack;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Each of the seven listeners follows the same pattern and differs only in its tab id and
        // index.
        findViewById(R.id.tab1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is read at tap time, so a label changed after creation is the one
                // reported. The index is the tab number minus one, so tab1 gives 0.
                callBack.call(((TextView) findViewById(R.id.tab1)).getText().toString(),0);
                // dismiss runs after the callback, so the popup is still showing while the
                // callback runs.
                dismiss();
            }
        });
        findViewById(R.id.tab2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.call(((TextView) findViewById(R.id.tab2)).getText().toString(),1);
                dismiss();
            }
        });

        findViewById(R.id.tab3).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.call(((TextView) findViewById(R.id.tab3)).getText().toString(),2);
                dismiss();
            }
        });
        findViewById(R.id.tab4).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.call(((TextView) findViewById(R.id.tab4)).getText().toString(),3);
                dismiss();
            }
        });
        findViewById(R.id.tab5).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.call(((TextView) findViewById(R.id.tab5)).getText().toString(),4);
                dismiss();
            }
        });
        findViewById(R.id.tab6).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.call(((TextView) findViewById(R.id.tab6)).getText().toString(),5);
                dismiss();
            }
        });
        findViewById(R.id.tab7).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // tab7 maps to index 6, the highest index this popup sends.
                callBack.call(((TextView) findViewById(R.id.tab7)).getText().toString(),6);
                dismiss();
            }
        });


    }
     /**
      * msg is the tapped tab's label and index is its zero-based position, from 0 to 6.
      */
     public interface CallBack{
         void call(String msg,int index);
     }
}
