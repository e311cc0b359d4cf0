/*
 * Stand-in for com.iflytek.cloud.SpeechConstant of the iFlytek MSC speech SDK (not on Maven):
 * parameter names and values, with the SDK's texts.
 */
package com.iflytek.cloud;

public class SpeechConstant {

	/** Key of the application id in the parameters of SpeechUtility.createUtility. */
	public static final String APPID = "appid";

	/** engine_type value: recognition in the iFlytek cloud. */
	public static final String TYPE_CLOUD = "cloud";

	/** Session parameter keys (SpeechRecognizer.setParameter). */
	public static final String PARAMS = "params";
	public static final String ENGINE_TYPE = "engine_type";
	public static final String RESULT_TYPE = "result_type";
	public static final String LANGUAGE = "language";
	public static final String ACCENT = "accent";
	public static final String VAD_BOS = "vad_bos";
	public static final String VAD_EOS = "vad_eos";
	public static final String ASR_PTT = "asr_ptt";
	public static final String AUDIO_FORMAT = "audio_format";
	public static final String ASR_AUDIO_PATH = "asr_audio_path";
	public static final String ASR_SCH = "asr_sch";
	public static final String ADD_CAP = "addcap";
	public static final String TRS_SRC = "trssrc";
	public static final String ORI_LANG = "orilang";
	public static final String TRANS_LANG = "translang";
}
