// Stand-in for the ChatUI module (com.rance.chatui), which no registry serves.
package com.rance.chatui.util;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

/**
 * Routes taps in the emotion panel to the chat's edit text.
 */
public class GlobalOnItemClickManagerUtils {

    private static GlobalOnItemClickManagerUtils instance;
    private EditText editText;

    public static GlobalOnItemClickManagerUtils getInstance(Context context) {
        if (instance == null) {
            instance = new GlobalOnItemClickManagerUtils();
        }
        return instance;
    }

    public void attachToEditText(EditText editText) {
        this.editText = editText;
    }

    /**
     * Inserts the tapped item's text at the edit text's cursor.
     */
    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int start = Math.max(editText.getSelectionStart(), 0);
                editText.getText().insert(start, (String) parent.getItemAtPosition(position));
            }
        };
    }
}
