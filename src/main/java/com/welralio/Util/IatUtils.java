/*
 * Helpers around a speech recognizer: configureRecognizer sets its parameters from a SpeechItem
 * before listening, mergeResult joins partial results as they arrive, and showParseError warns
 * when a translated result lacks text. SpeechJsonParser reads the raw result string each time.
 */
package com.welralio.Util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.welralio.Model.SpeechItem;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IatUtils {
    public static void showParseError(Context context, RecognizerResult results) {
        String trans = SpeechJsonParser.parseTranslateResult(results.getResultString(), "dst");
        String text = SpeechJsonParser.parseTranslateResult(results.getResultString(), "src");
        // The toast appears if either the translation or the source text parses as empty.
        if (TextUtils.isEmpty(trans) || TextUtils.isEmpty(text)) {
            Toast.makeText(context, "解析结果失败，请确认是否已开通翻译功能。", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The caller owns mIatResults and keeps it across calls, so each call adds one segment keyed
     * by its sn and returns every stored segment joined in the map's iteration order; a repeated
     * sn replaces the earlier text.
     */
    public static String mergeResult(HashMap<String, String> mIatResults, RecognizerResult results) {
        String text;
        text = SpeechJsonParser.parseSpeechResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If the JSON can't be parsed, sn stays null and the text is stored under the null key,
        // which HashMap accepts.
        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        return resultBuffer.toString();
    }

    /**
     * Clears earlier parameters first so settings from a previous configuration don't carry over,
     * then sets engine, JSON results, translation, language, endpoint timeouts, punctuation and
     * the audio file.
     */
    public static void configureRecognizer(SpeechItem item) {
        final SpeechRecognizer mIat = item.getmIat();
        // 清空参数
        mIat.setParameter("params", null);

        // 设置听写引擎
        mIat.setParameter("engine_type", item.getmEngineType());
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");

        boolean mTranslateEnable = item.isTranslate();
        if (mTranslateEnable) {
            mIat.setParameter("asr_sch", "1");
            mIat.setParameter("addcap", "translate");
            mIat.setParameter("trssrc", "its");
        }

        // Only en_us is treated as a language; any other value is sent as the accent under zh_cn,
        // so the item's language holds en_us or an accent value.
        String lag = item.getLanguage();
        if (lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter("language", "en_us");
            mIat.setParameter("accent", null);

            // With translation on, the direction follows the spoken language: English to Chinese
            // here, Chinese to English below.
            if (mTranslateEnable) {
                mIat.setParameter("orilang", "en");
                mIat.setParameter("translang", "cn");
            }
        } else {
            // 设置语言
            mIat.setParameter("language", "zh_cn");
            // 设置语言区域
            mIat.setParameter("accent", lag);

            if (mTranslateEnable) {
                mIat.setParameter("orilang", "cn");
                mIat.setParameter("translang", "en");
            }
        }

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", item.getIat_vadbos_preference());

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter("vad_eos", item.getIat_vadeos_preference());
        mIat.setParameter("asr_ptt", item.getIat_punc_preference());

        // 设置音频保存路径，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mIat.setParameter("audio_format", "wav");
        mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }
}
