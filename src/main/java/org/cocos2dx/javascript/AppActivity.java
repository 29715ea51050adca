package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. It hands what MainActivity sent on to ContextGetter, where the game's
 * calls through AndroidInterface read it.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        ContextGetter.setContext(this);
        ContextGetter.app = this;
        ContextGetter.setMountedOBBPath(intent.getStringExtra("mountedOBBPath"));
        ContextGetter.setRequiresOBB(intent.getBooleanExtra("requiresOBB", true));
    }
}
