/*
 * After the engine's own onCreate, hands the activity to MyIAPHelper.init and ShareManager.init;
 * activity results go to MyIAPHelper first and reach the base class only when it returns false.
 */
package com.zalriro.EasyAdventure;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyIAPHelper.init(this);
        ShareManager.init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!MyIAPHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
