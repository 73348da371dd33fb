/*
 * Forwards the launching intent, retargeted at SplashActivity, so its action, data and extras
 * reach the splash screen, and then finishes itself at once. An intent with any category other
 * than BROWSABLE is swapped for a bare SplashActivity.newInstance intent; e.g. a launcher tap with
 * CATEGORY_LAUNCHER gets the fresh intent, while a link carrying only BROWSABLE keeps its data
 * URI.
 */
package com.zalvora.inigoandroid.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.Set;

/**
 * Этот класс открывает SplashActivity с нужными параметрами. В нем вот происходит распределение, как открывать
 * приложение
 */

public class StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        try {
            intent.setClass(this, SplashActivity.class);

            // Q: это категории.
            Set<String> categories = intent.getCategories();

            if (categories != null) {
                for (String category : categories) {
                    if (!category.equals(Intent.CATEGORY_BROWSABLE)) {
                        // The throw is used only to jump to the catch, which also handles any
                        // exception from the steps above.
                        throw new Exception();
                    }
                }
            }
        } catch (Exception e) {
            intent = SplashActivity.newInstance(this);
        }

        startActivity(intent);
        finish();
    }
}
