/*
 * Calls a Lua function, identified by functionId in the Cocos2d-x Lua bridge, with a string
 * argument, posting the call to the GL thread.
 */
package com.dalvano.common;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class LuaFunctionHelper {
    public static void callLuaFunctionWithString(final int functionId, final String params) {
        Cocos2dxActivity context = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        context.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(functionId, params);
            }
        });
    }
}
