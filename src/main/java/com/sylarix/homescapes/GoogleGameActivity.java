/*
 * Shows a short toast, then passes this activity to ModPlayerprefs.Modded, before the inherited
 * onCreate runs.
 */
package com.sylarix.homescapes;

import android.os.Bundle;
import android.widget.Toast;

import com.ModPlayerprefs;

public class GoogleGameActivity extends MainActivity {

    public void _showModYoloToast() {
        Toast.makeText(this, "modsite.example", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        _showModYoloToast();
        // Called before super.onCreate, so it runs ahead of the parent activity's own setup.
        ModPlayerprefs.Modded(this);
        super.onCreate(savedInstanceState);
    }

    public void onResume(){
        super.onResume();
    }
}
