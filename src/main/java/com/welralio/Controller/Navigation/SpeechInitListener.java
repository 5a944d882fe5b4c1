/*
 * Init callback for the speech engine: logs the returned code and, when it differs from
 * ErrorCode.SUCCESS, shows a short toast with that code using the owner's context.
 */
package com.welralio.Controller.Navigation;

import android.util.Log;
import android.widget.Toast;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;

final class SpeechInitListener  implements InitListener{
        final NaviHelper owner;

        SpeechInitListener(NaviHelper owner){
            this.owner = owner;
        }

        @Override
        public void onInit(int code) {
            Log.d("JDOE", "InitListener init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                Toast.makeText(owner.context,"初始化失败,错误码："+code, Toast.LENGTH_SHORT).show();
            }
        }
    }
