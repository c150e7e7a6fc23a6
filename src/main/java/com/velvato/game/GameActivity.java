/*
 * Bridges a Unity game to Android services: static methods called from the Unity side read device
 * state (battery, memory, SIM operator, running packages, app version, meta-data) and send the
 * answer back with UnityPlayer.UnitySendMessage to the "driver" object under a named method. The
 * activity instance is stored in the static This during onCreate, and every static helper relies
 * on it, so none may run before onCreate. Speech dictation is a shared-state cycle: StartSound or
 * toStartSound opens a SpeechRecognizer session, the listener gathers text and raw audio into
 * static fields, and StopSound ends the session and writes the audio to myabc.pcm. Lifecycle
 * callbacks are forwarded to GameSDKManager.
 */
package com.velvato.game;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.quatetia.sdk.QuatetiaSDK;
import com.quatetia.sdk.util.permission.PermissionCallback;
import com.velvato.game.screen.ScreenManager;
import com.velvato.game.sdks.GameSDKInterface;
import com.velvato.game.sdks.GameSDKManager;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameActivity extends UnityPlayerActivity
{
	/**
	 * Set in onCreate after super.onCreate; until then every static method that reads it would
	 * throw on null.
	 */
	public static GameActivity This;
	/**
	 * Created in onCreate with an empty text and reused by showTip, so showTip only works after
	 * onCreate.
	 */
	private static Toast mToast;
	/**
	 * Holds the raw audio chunks of the current dictation session, appended by onVolumeChanged and
	 * saved by StopSound.
	 */
	private static byte[] byteBuffer = new byte[480000];
	/**
	 * Count of valid bytes in byteBuffer. toStartSound resets it to 0 so each session starts
	 * empty, and it is also the length sent to Unity with the result.
	 */
	private static int byteBufferPosition = 0;
	public static File file;
	/**
	 * Wall-clock milliseconds taken at the very start of onCreate, before super.onCreate, and
	 * returned as a decimal string by getOncreateTime.
	 */
	private static long OncreateTimestamp;
	public static String getOncreateTime()
	{
		return String.valueOf(OncreateTimestamp);
	}
	/**
	 * getSimOperator gives the operator code as MCC+MNC, so a prefix match picks one of three
	 * fixed labels; any other code, or a null code, gives the 未能识别 label.
	 */
	public static String getOperators()
	{
		TelephonyManager telephonyManager = (TelephonyManager) This.getSystemService(Context.TELEPHONY_SERVICE);
		String isp = "";
		String simOperator = telephonyManager.getSimOperator();
		// 运营商代码(MCC+MNC)
		if (simOperator != null) {
			if (simOperator.startsWith("46000") || simOperator.startsWith("46002") || simOperator.startsWith("46007")) {
				// 中国移动
				isp = "中国移动";
			} else if (simOperator.startsWith("46001")) {
				// 中国联通
				isp = "中国联通";
			} else if (simOperator.startsWith("46003") || simOperator.startsWith("46011")) {
				// 中国电信
				isp = "中国电信";
			} else {
				isp = "未能识别";
			}
		} else {
			isp = "未能识别";
		}
		return isp;
	}
	/**
	 * Each battery change arrives as ACTION_BATTERY_CHANGED and is forwarded to Unity by
	 * mBatInfoReceiver; onDestroy unregisters it, and unregisterReceiver needs the receiver to be
	 * registered, so this pairs with that call.
	 */
	public static void RegisterBattery()
	{
		This.registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}
	public static void UnRegisterBattery()
	{
		if (This!=null) {
			This.unregisterReceiver(mBatInfoReceiver);
		}
	}
	/**
	 * Sends "level-scale" to SetBattery, for example "85-100". Defaults of 0 and 100 are used when
	 * the extras are absent, and the message goes through the UI thread.
	 */
	private static BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				final int level = intent.getIntExtra("level", 0);
				final int scale = intent.getIntExtra("scale", 100);
				This.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						UnityPlayer.UnitySendMessage("driver", "SetBattery", level+"-"+scale);
					}
				});
			}
		}
	};
	private static void showTip(final String str) {
		mToast.setText(str);
		mToast.show();
	}
	//初始化监听。
	private static InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			Log.d("Unity", "SpeechRecognizer init() code = " + code);
			if (code != ErrorCode.SUCCESS) {
				showTip("initError:" + code);
			}
		}
	};
	/**
	 * Replaced by a new recognizer on every toStartSound call; stopListening in StartSound,
	 * StopSound and onRequestPermissionsResult acts on the latest one.
	 */
	private static SpeechRecognizer mIat;
	/**
	 * Set by StopSound and cleared by toStartSound. onResult sends the final text to Unity when
	 * this is already true; when the final result came first, StopSound sends it.
	 */
	private static boolean isStopSoundReturn = false;
	private static boolean isRecognizerReturn = false;
	/**
	 * Accumulates the parsed text of every partial result of one session and is cleared by
	 * toStartSound before listening starts.
	 */
	private static String RecognizerResult = "";
	//听写监听器
	private static RecognizerListener mRecoListener = new RecognizerListener() {
		//听写结果回调接口(返回Json格式结果)；
		//一般情况下会通过onResults接口多次返回结果，完整的识别内容是多次结果的累加；
		//isLast等于true时会话结束。
		@Override
		public void onResult(RecognizerResult result, boolean isLast) {
			Log.e("Unity", "result:" + result.getResultString());
			if (!isLast) {
				// Partial results are appended in order; the full sentence is the concatenation of
				// all pieces, the last one included.
				RecognizerResult += JsonParser.parseIatResult(result.getResultString());
			} else {
				isRecognizerReturn = true;
				RecognizerResult += JsonParser.parseIatResult(result.getResultString());
				if (isStopSoundReturn) {
					// Message is "<audio byte count>-<text>", for example "16000-你好" after 16000
					// bytes of audio were buffered.
					UnityPlayer.UnitySendMessage("driver", "SetRecognizer", byteBufferPosition+"-"+RecognizerResult);
				}
			}
		}
		//会话发生错误回调接口
		@Override
		public void onError(SpeechError error) {
			Log.e("Unity", "error:" + error.getPlainDescription(true));
		}
		//开始录音
		@Override
		public void onBeginOfSpeech() {
			Log.e("Unity", "begin of speech");
		}
		//volume音量值，data音频数据
		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			Log.e("Unity", "当前正在说话，音量大小：" + volume);
			Log.e("Unity", "返回音频数据："+data);
			// A chunk that would fill or pass the buffer end is dropped whole, so
			// byteBufferPosition never exceeds byteBuffer.length and the stored audio is a prefix
			// of the session.
			if (byteBufferPosition + data.length >= byteBuffer.length) {
				Log.e("Unity", "sound data is too long");
				return;
			}
			System.arraycopy(data, 0, byteBuffer, byteBufferPosition, data.length);
			byteBufferPosition += data.length;
		}
		//结束录音
		@Override
		public void onEndOfSpeech() {
			Log.e("Unity onEndOfSpeech", "end of speech");
		}
		//扩展用接口
		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			Log.e("Unity", "event:" + eventType + " " + arg1 + " " + arg2);
		}
	};
	/**
	 * True while a dictation session is running. StartSound clears it and stops the old session
	 * before calling toStartSound, whose guard would otherwise return at once.
	 */
	private static Boolean isSounding = false;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Taken before super.onCreate so the timestamp marks the earliest point of activity
		// creation.
		OncreateTimestamp = System.currentTimeMillis();
		super.onCreate(savedInstanceState);
		This = this;
		// App-specific external directory; StopSound builds the myabc.pcm path from this static
		// copy.
		file = this.getExternalFilesDir("");
		Log.e("Unity", "外部私有目录ExternalFilesDir："+file);

		QuatetiaSDK.requestPermission(GameActivity.This, Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionCallback() {
			@Override
			public void onPermissionGranted() {
				Log.e("QuatetiaSDK", "用户授权");
			}

			@Override
			public void onPermissionDenied() {

			}
		});

		ScreenManager.Debug(true);
		ScreenManager.isUnity = true;
		ScreenManager.Create(this);

		// Replaces the process-wide default handler, so uncaught exceptions on any thread end up
		// in these log lines, then go on to the handler it replaced, which ends the process.
		final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable throwable) {
				Log.e("Unity", "UncaughtException");
				Log.e("Unity", String.valueOf(throwable.getLocalizedMessage()));
				Log.e("Unity", String.valueOf(throwable.getMessage()));

				throwable.printStackTrace();
				if (previousHandler != null) {
					previousHandler.uncaughtException(thread, throwable);
				}
			}
		});
		mToast = Toast.makeText(This, "", Toast.LENGTH_SHORT);
		// The SDK type comes from the manifest meta-data key "sdk_type" and is set before init2,
		// which receives the saved state.
		GameSDKManager.setSDKType(getMetaValue("sdk_type"));
		GameSDKManager.init2(savedInstanceState);
	}

	/**
	 * Runs on the UI thread. From Android M on, the RECORD_AUDIO runtime permission decides the
	 * path: if granted, any running session is stopped and a new one started; otherwise a dialog
	 * asks first, and its positive button requests the permission with code 1111, handled in
	 * onRequestPermissionsResult.
	 */
	public static void StartSound() {
		Log.e("Unity", "Sound Starting");
		This.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (GameActivity.This.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
						Log.d("Unity", "RECORD_AUDIO已授权");
						if (isSounding) {
							Log.e("Unity", "Sound is Starting now");
							isSounding = false;
							mIat.stopListening();
						}
						toStartSound();
					}else {
						new AlertDialog.Builder(GameActivity.This, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
								.setMessage(ResUtils.getStringResIDByName(GameActivity.This, "permission_title"))
								.setPositiveButton(ResUtils.getStringResIDByName(GameActivity.This, "permission_ok"), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
										Log.e("Unity", "RECORD_AUDIO需要授权");
										GameActivity.This.requestPermissions(permissions_AUDIO, 1111);
									}
								})
								.setNegativeButton(ResUtils.getStringResIDByName(GameActivity.This, "permission_cancel"),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int id) {
												dialog.cancel();
											}
										}).show();
					}
				}
				else {
					Log.e("Unity", "RECORD_AUDIO不用授权");
					if (isSounding) {
						Log.e("Unity", "Sound is Starting now");
						isSounding = false;
						mIat.stopListening();
					}
					toStartSound();
				}
			}
		});
	}
	/**
	 * Makes sure myabc.pcm exists, then creates and configures a new recognizer for cloud Mandarin
	 * dictation with JSON results and PCM audio saved to that file. Results and audio flow to
	 * mRecoListener. The isSounding guard keeps a second session from starting while one runs.
	 */
	public static void toStartSound() {
		File f = null;
		if (fileIsExists(This.getExternalFilesDir("")+"/myabc.pcm"))
		{
			Log.e("Unity", "myabc.pcm --- 存在");
		}
		else
		{
			Log.e("Unity", "myabc.pcm --- 不存在 提前写入格式文件");
			f = new File(This.getExternalFilesDir(""), "myabc.pcm");
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Log.e("Unity", "begin oftest");
		if(isSounding) {
			Log.e("Unity", "Sound is Starting now");
			Log.e("test file", String.valueOf(file));
			return ;
		}
		isSounding = true;

		//1.创建SpeechRecognizer对象
		mIat = SpeechRecognizer.createRecognizer(This.getBaseContext(), new InitListener() {
			@Override
			public void onInit(int code) {
				Log.d("Unity", "SpeechRecognizer init() code = " + code);
				if (code != ErrorCode.SUCCESS) {
					Log.d("Unity", "初始化失败，错误码：" + code + ",请点击网址https://www.xfyun.cn/document/error-code查询解决方案");
				}
			}
		});
		//2.设置听写参数
		mIat.setParameter(SpeechConstant.DOMAIN, "iat");
		mIat.setParameter(SpeechConstant.CLOUD_GRAMMAR, null);
		mIat.setParameter(SpeechConstant.SUBJECT, null);
		mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");
		//set engine type
		mIat.setParameter(SpeechConstant.ENGINE_TYPE, "cloud");
		//language
		mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
		//accent
		mIat.setParameter(SpeechConstant.ACCENT, "mandarin");
		//set vad_bos
		mIat.setParameter(SpeechConstant.VAD_BOS, "5000");
		//set vad_eos
		mIat.setParameter(SpeechConstant.VAD_EOS, "1800");
		//set sample_rate
		mIat.setParameter(SpeechConstant.SAMPLE_RATE, "8000");
		//set_volume
		mIat.setParameter(SpeechConstant.VOLUME, "90");
		//set ASR_PTT
		mIat.setParameter(SpeechConstant.ASR_PTT, "1");
		//set audio_format
		mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "pcm");
		//set asr_audio_path
		mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, This.getExternalFilesDir("")+"/myabc.pcm");

		//3.开始听写
		RecognizerResult = "";
		// The session accumulators and flags are cleared right before startListening, so no data
		// from a previous session leaks into this one.
		byteBufferPosition = 0;
		isStopSoundReturn = false;
		isRecognizerReturn = false;
		mIat.startListening(mRecoListener);
	}
	/**
	 * The path and file listing are computed on the calling thread, and the stop runs on the UI
	 * thread. If no session is active nothing happens; otherwise listening stops, the first
	 * byteBufferPosition bytes of the buffer are written over myabc.pcm, and isStopSoundReturn is
	 * set so a later final result is sent to Unity; a final result that came already is sent now.
	 */
	public static void StopSound(String url) {
		Log.e("Unity", "StopSound-url:"+url);
		final String fUrl = file + File.separator+"myabc.pcm";
		Log.e("Unity", "外部私有目录ExternalFilesDir: "+file);
		Log.e("Unity", "myabc.pcm: "+fUrl);
		Log.e("Unity", String.valueOf(getAllFiles(String.valueOf(file),"pcm")));
		This.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isSounding) {
					Log.e("Unity", "Sound is not Starting now");
					return ;
				}
				Log.e("", "call StopSound...");
				isSounding = false;
				mIat.stopListening();
				// This local shadows the static file field and points at myabc.pcm itself.
				File file = new File(fUrl);
				try (FileOutputStream o = new FileOutputStream(file)) {
					byte[]buffer=new byte[byteBufferPosition];
					System.arraycopy(byteBuffer, 0, buffer, 0, byteBufferPosition);
					o.write(buffer);
				} catch (Exception e) {
					Log.e("Unity", "block");
					Log.e("Unity", "exception:"+e.getMessage());
				}
				Log.e("Unity", "myLength:"+byteBufferPosition);
				isStopSoundReturn = true;
				if (isRecognizerReturn) {
					UnityPlayer.UnitySendMessage("driver", "SetRecognizer", byteBufferPosition+"-"+RecognizerResult);
				}
			}
		});
	}
	/**
	 * Opens a VIEW intent whose URI is a custom scheme carrying a fixed page address, URL-encoded
	 * as UTF-8 in its url parameter.
	 */
	public static void qqInviteList() {
		try {
			Log.e("Unity", "qq now");
			String url = "tmast://webview?url=" + URLEncoder.encode("http://gameopt.qq.com/GetMyappInviteForApp?action=getInviteList&pkgname=com.tencent.tmgp.dz", "UTF-8");
			This.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (UnsupportedEncodingException | ActivityNotFoundException e) {
			Log.e("Unity", "qq:"+e.getMessage());
			e.printStackTrace();
		}
	}
	/**
	 * Sends two messages: the SDK type, then the versionName to SetApkInfo. The second is skipped
	 * if the package lookup fails.
	 */
	public static void getSDKType() {
		UnityPlayer.UnitySendMessage("driver", "SetSDKType", GameSDKManager.getSDKType());
		try {
			PackageInfo info = This.getPackageManager().getPackageInfo(This.getPackageName(), 0);
			UnityPlayer.UnitySendMessage("driver", "SetApkInfo", String.valueOf(info.versionName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Music-stream volume saved before the first forced raise, so SetAudioVolume(0) can restore
	 * it.
	 */
	private static int _currentVolume = 0;
	private static boolean _currentVolumeSetted = false;
	/**
	 * Any nonzero vol raises the music stream to its maximum; 0 restores the saved level. The
	 * level is saved only once per raise cycle: with current 7 and max 15, SetAudioVolume(1) saves
	 * 7 and sets 15, a second SetAudioVolume(1) keeps 7 saved, and SetAudioVolume(0) sets 7 back
	 * and clears the flag.
	 */
	public static void SetAudioVolume(int vol) {
		AudioManager audioManager = (AudioManager)This.getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		if (vol==0) {
			Log.e("Unity", "default:"+maxVolume + "   " + currentVolume);
			if (_currentVolumeSetted) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, _currentVolume,0);
				_currentVolumeSetted = false;
			}
		}
		else{
			Log.e("Unity", "max:"+maxVolume + "   " + currentVolume);
			//Save first
			if (!_currentVolumeSetted) {
				_currentVolume = currentVolume;
				_currentVolumeSetted = true;
			}
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume,0);
		}
	}
	public static String pushUserId = "";
	public static String pushChannelId = "";
	static String imgNameUrl = "";
	/**
	 * Sends "userId|channelId"; both fields start as empty strings, so Unity gets "|" if nothing
	 * assigned them.
	 */
	public static void getPushInfo() {
		UnityPlayer.UnitySendMessage("driver", "SetPushInfo", pushUserId + "|" + pushChannelId);
	}
	/**
	 * Splits pkgnames with divi, which String.split reads as a regular expression, and scans the
	 * package lists of all running processes. Only the first name found is sent to
	 * OnGetProcessInfo, and nothing is sent when none match. Any exception, such as a null process
	 * list, is only logged.
	 */
	public static void GetProcessInfo(String pkgnames, String divi) {
		try {
			String[] wantProcessNames = pkgnames.split(divi);

			ActivityManager am = (ActivityManager)This.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
			for (int i=0; i<processes.size(); ++i) {
				ActivityManager.RunningAppProcessInfo info = processes.get(i);
				for (int j=0; j<info.pkgList.length; ++j) {
					for (int m=0; m<wantProcessNames.length; ++m) {
						if (wantProcessNames[m].equals(info.pkgList[j])) {
							UnityPlayer.UnitySendMessage("driver", "OnGetProcessInfo", info.pkgList[j]);
							return ;
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e("Unity", "外挂检测失败：" + e.getMessage());
		}
	}
	/**
	 * Reports "availableMB;lowFlag;thresholdMB" using integer division by 1048576. For example,
	 * 1610612736 bytes available, not low, and a 226492416-byte threshold give "1536;0;216".
	 */
	public static void getSystemMemory() {
		String str = "";
		ActivityManager activityManager = (ActivityManager) This.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(info);

		str = "" + info.availMem/1048576;

		if (info.lowMemory) {
			str += ";1";
		} else {
			str += ";0";
		}
		str += ";" + String.valueOf(info.threshold/1048576);
		UnityPlayer.UnitySendMessage("driver", "SetMemoryInfo", str);
	}
	/**
	 * Sends "v" plus versionName, for example "v1.2.3"; if the lookup fails, Unity receives just
	 * "v".
	 */
	public static void getApkVersionAndName() {
		String str = "v";
		try {
			str += This.getPackageManager().getPackageInfo(This.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		UnityPlayer.UnitySendMessage("driver", "SetVersion", str);
	}
	/**
	 * Posts to the UI thread and puts the text on the clipboard as plain text labelled "playerId".
	 */
	public static void CopyToClipboard(final String tempStr) {
		This.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ClipboardManager cm = (ClipboardManager) GameActivity.This.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData mClipData = ClipData.newPlainText("playerId", tempStr);
				cm.setPrimaryClip(mClipData);
			}
		});
	}



	/**
	 * 获取application指定的meta-data 当获取渠道名时，利用此方法
	 *
	 * @param metaKey
	 * @return 没有定义时，返回空字符串；context或metaKey为null时返回null
	 */
	public static String getMetaValue(String metaKey) {
		String v = null;
		Log.d("Unity","get meta:"+metaKey);
		// The application stored in GameSDKManager.MyApp comes first; otherwise the context comes
		// from the current Unity activity.
		Context context=GameSDKManager.MyApp!=null?GameSDKManager.MyApp:UnityPlayer.currentActivity.getApplicationContext();
		if (context == null|| metaKey == null) {
			return v;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (null != ai) {
				Bundle bundle = ai.metaData;
				if (null != bundle) {
					Object value = bundle.get(metaKey);
					if (value != null) {
						// toString lets non-string meta-data, such as an integer value, come back
						// as its digits.
						v = value.toString();
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.d("Unity","get meta:"+metaKey+" error:");
		}
		if(v!=null) Log.d("Unity","get meta:"+metaKey+" :"+v);
		Log.d("Unity","get meta:"+metaKey+" :"+v);
		if (v==null) v="";
		return v;
	}


	public static void TakePhoto(final String imgPath,final String offSetX,final String offSetY,final int screenPostionX,final int screenPostionY) {
		Log.e("Unity", "TakePhoto "+imgPath);
	}
	

	public static void InitBaiDuBos(String ak, String sk) {
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		Log.e("Unity", "---onRestart---");
		GameSDKManager.restart();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		Log.e("Unity", "---onStart---");
		GameSDKManager.start();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Log.e("Unity", "---onResume---");
		GameSDKManager.resume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		Log.e("Unity", "---onPause---");
		GameSDKManager.pause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		Log.e("Unity", "---onStop---");
		GameSDKManager.stop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Log.e("Unity", "---onDestroy---");
		GameSDKManager.destroy();
		UnRegisterBattery();
	}

	@Override
	public void finish()
	{
		super.finish();
		Log.e("Unity", "---finish---");
		GameSDKManager.finish();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		Log.e("Unity", "---onNewIntent---");
		// Replaces the stored intent so later getIntent calls see the new one, then hands it to
		// the SDK manager.
		setIntent(intent);
		GameSDKManager.onNewIntent(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		Log.e("Unity", "---onConfigurationChanged---");
		GameSDKManager.configurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		Log.e("Unity", "---onSaveInstanceState---");
		GameSDKManager.saveInstanceState(outState);
	}

	public GameSDKInterface GetSDKInstance()
	{
		Log.d("Unity", "common GetSDKInstance");
		return null;
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation)
	{
		super.setRequestedOrientation(requestedOrientation);
		Log.e("Unity", "---setRequestedOrientation---");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("Unity", "---onActivityResult---");
		GameSDKManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.e("Unity", "---onWindowFocusChanged---hasFocus:"+hasFocus);
		GameSDKManager.onWindowFocusChanged(hasFocus);
		// Immersive flags are applied again each time the window regains focus, for example after
		// a dialog or returning from another app.
		if(hasFocus && Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			navigationBar(This);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Log.e("Unity", "---onBackPressed---");
	}

	/**
	 * Returns true only when the path exists; a missing path or an exception while checking gives
	 * false.
	 */
	public static boolean fileIsExists(String strFile)
	{
		try
		{
			File f=new File(strFile);
			if(!f.exists())
			{
				Log.e("Unity :",strFile+"不存在");
				return false;
			}

		}
		catch (Exception e)
		{
			Log.e("Unity Exception :","异常");
			return false;
		}
		Log.e("Unity  :",strFile+"存在");
		return true;
	}

	/**
	 * Requested with code 1111 from the StartSound dialog.
	 */
	static  String[] permissions_AUDIO = new String[]{Manifest.permission.RECORD_AUDIO};
	/**
	 * Forwards every result to GameSDKManager first. For codes 1111 and 1212, a full grant with
	 * code 1111 stops a running dictation session and starts a new one, as StartSound does; any
	 * denial shows the permission_toast string.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		GameSDKManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(requestCode==1111||requestCode==1212){
			if(hasAllPermissionsGranted(grantResults)){
				if(requestCode==1111){
					if (isSounding) {
						Log.e("Unity", "Sound is Starting now");
						isSounding = false;
						mIat.stopListening();
					}
					toStartSound();
				}
				if(requestCode==1212){
					Log.e("Unity", "------toSaveImg1212-----");
				}
			}else{
				Log.i("Unity" ,"------onRequestPermissionsResult---弹窗未允许,用戶拒絕了權限");
				Toast.makeText(This, ResUtils.getStringResIDByName(This,"permission_toast"), Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * Returns false on the first PERMISSION_DENIED; an empty array counts as all granted.
	 */
	private boolean hasAllPermissionsGranted(int[] grantResults) {
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	private void navigationBar(Activity activity) {
		// After 4.4 is used to hide the status bar navigation bar
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Lays content out behind the system bars and hides both. IMMERSIVE_STICKY lets a
			// swipe show the bars briefly, after which they hide again.
			int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation bar
					| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			activity.getWindow().getDecorView().setSystemUiVisibility(flags);
		}
	}
	/**
	 * Sets the window fullscreen flag and hides the bars, and its listener hides them again
	 * whenever the system clears SYSTEM_UI_FLAG_FULLSCREEN.
	 */
	void hideBar(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				This.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				final View decorView = This.getWindow().getDecorView();
				decorView.setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
								View.SYSTEM_UI_FLAG_FULLSCREEN |
								View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
				decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN)==0){
							decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
									View.SYSTEM_UI_FLAG_FULLSCREEN |
									View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Returns null if the directory is missing or cannot be listed; otherwise returns a JSON array
	 * of {name, path} for the files inside it and in all its subfolders whose name ends with
	 * fileSuffix.
	 */
	public static JSONArray getAllFiles(String dirPath, String fileSuffix)
	{//dirPath为文件夹,fileSuffix为要查找的文件的后缀(文件格式)

		File dir = new File(dirPath); //获取对应的文件夹
		if (!dir.exists()) {
			return null;
		} //如果路径不存在,就返回null
		File[] files = dir.listFiles(); //返回文件夹中的所有内容
		if (files == null) {
			return null;
		} //如果无法列出内容,就返回null
		JSONArray jsar = new JSONArray();
		for (File file : files)
		{//循环遍历所有文件
			if (file.isFile() && file.getName().endsWith(fileSuffix))
			{//如果是文件,并且后缀名是指定后缀名,就加入结果

				String absolutePath = file.getAbsolutePath();
				String strFileName=file.getName();
				// Drops the last four characters, meant to remove a dot plus a three-letter
				// suffix: "myabc.pcm" (9 characters) becomes "myabc".
				String fileName = strFileName.substring(0, strFileName.length()-4);
				Log.e("Unity", "fileName:"+fileName);
				Log.d("Unity", "filePath:"+absolutePath);
				try {
					JSONObject jsObj = new JSONObject();
					jsObj.put("name", fileName);
					jsObj.put("path", absolutePath);
					jsar.put(jsObj);
				}catch (Exception e2){
				}
			}else{
				if (file.isDirectory())
				{//如果是文件夹,就递归查找该文件夹中的文件
					JSONArray nested = getAllFiles(file.getAbsolutePath(), fileSuffix);
					for (int i = 0; nested != null && i < nested.length(); i++) {
						jsar.put(nested.opt(i));
					}
				}
			}
		}
		return jsar;
	}
	public static void showInput() {

	}
}
