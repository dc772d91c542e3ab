/*
 * Shows the folders from the last media scan by their last path segment only, and sends the
 * settings button and Back to other screens with a forward slide.
 */
package com.torvitec.hdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torvitec.hdk.ActivityTransition.ActivityTransition;
import com.torvitec.hdk.Utils.CommonUtilities;

import java.io.File;
import java.util.ArrayList;

/**
 * Home screen: lists the video folders that the launch screen found and opens settings. Back
 * opens the more-apps screen, which asks before exiting.
 */
public class home extends LocalBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        ArrayList<String> folderNames = new ArrayList<>();
        // Reads the static folder_list as it stands at creation, so the list is empty unless the
        // launch screen scanned first; folders with the same name under different parents appear
        // twice.
        for (String folder : CommonUtilities.folder_list) {
            folderNames.add(new File(folder).getName());
        }
        ListView list_folders = findViewById(R.id.list_folders);
        list_folders.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, folderNames));

        findViewById(R.id.btn_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), setting.class));
                ActivityTransition.swipeLeft(getActivity());
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getActivity(), MoreAdsActivity.class);
        intent.putExtra("exit", true);
        startActivity(intent);
        // Home is finished instead of staying below, and exit=true tells the more-apps screen that
        // leaving it should end the app.
        finish();
        ActivityTransition.swipeLeft(getActivity());
    }
}
