// Stand-in for the NetEase NIM UI kit's CustomAlertDialog: a list of items, each running its listener.
package com.netease.nim.uikit.common.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class CustomAlertDialog extends AlertDialog {
    public interface onSeparateItemClickListener {
        void onClick();
    }

    private final List<onSeparateItemClickListener> listeners = new ArrayList<>();
    private final ArrayAdapter<String> adapter;

    public CustomAlertDialog(Context context) {
        super(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            listeners.get(position).onClick();
        });
        setView(list);
    }

    public void addItem(String title, onSeparateItemClickListener listener) {
        adapter.add(title);
        listeners.add(listener);
    }

    public void clearData() {
        adapter.clear();
        listeners.clear();
    }
}
