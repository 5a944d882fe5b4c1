/*
 * Bundles the state of one dictation session: whether translation is on, the language, the engine
 * type, the recognizer and its dialog from the speech SDK, and three preference strings. Every
 * field is public and also has a matching getter and setter, so both paths read and write the same
 * values. The class sets nothing itself, so all fields start as null or false.
 */
package com.welralio.Model;

import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;

public class SpeechItem {
	public boolean isTranslate;// 是否听写翻译

	public String language;//听写语言
	public String mEngineType;

	// 语音听写对象
	public SpeechRecognizer mIat;

	// 语音听写UI
	public RecognizerDialog mIatDialog;

	/**
	 * Kept as strings; nothing in this class parses or checks their content.
	 */
	public String iat_punc_preference;
	public String iat_vadbos_preference;
	public String iat_vadeos_preference;

	public String getIat_punc_preference() {
		return iat_punc_preference;
	}

	public String getIat_vadbos_preference() {
		return iat_vadbos_preference;
	}

	public String getIat_vadeos_preference() {
		return iat_vadeos_preference;
	}

	public String getLanguage() {
		return language;
	}

	public String getmEngineType() {
		return mEngineType;
	}

	public SpeechRecognizer getmIat() {
		return mIat;
	}

	public RecognizerDialog getmIatDialog() {
		return mIatDialog;
	}

	public boolean isTranslate() {
		return isTranslate;
	}

	public void setIat_punc_preference(String iat_punc_preference) {
		this.iat_punc_preference = iat_punc_preference;
	}

	public void setIat_vadbos_preference(String iat_vadbos_preference) {
		this.iat_vadbos_preference = iat_vadbos_preference;
	}

	public void setIat_vadeos_preference(String iat_vadeos_preference) {
		this.iat_vadeos_preference = iat_vadeos_preference;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setTranslate(boolean isTranslate) {
		this.isTranslate = isTranslate;
	}

	public void setmEngineType(String mEngineType) {
		this.mEngineType = mEngineType;
	}

	public void setmIat(SpeechRecognizer mIat) {
		this.mIat = mIat;
	}

	public void setmIatDialog(RecognizerDialog mIatDialog) {
		this.mIatDialog = mIatDialog;
	}
}
