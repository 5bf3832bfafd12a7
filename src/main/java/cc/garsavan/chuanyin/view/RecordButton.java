/*
 * Push-to-talk recording button that records audio while pressed and reports the finished file to
 * a listener. ACTION_DOWN creates an AudioRecorder, sets the shared state to recording, shows a
 * level dialog or a progress bar, and starts a timer thread. The thread counts seconds, samples
 * amplitude and posts messages to the handler, which redraws the UI or auto-stops at MAX_TIME.
 * ACTION_UP or ACTION_CANCEL stops the recorder, rejects takes under a second, and honours the
 * slide-up cancel. State, time and amplitude are static, so every instance shares them.
 */
package cc.garsavan.chuanyin.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.port.RecorderStopLinstener;
import cc.garsavan.chuanyin.util.AudioRecorder;
import cc.garsavan.chuanyin.util.Utils;

import java.io.File;

public class RecordButton extends Button{
	
	private static final String TAG="RecordButton";
	
	private Context context;
	/**
	 * Latest amplitude sampled by the timer thread, read by setDialogImage on the UI thread and
	 * reset to 0 after each stop.
	 */
	static double voiceValue=0;
	
	static int MAX_TIME = 30;	// 最长录音时间，单位(s)
	private static int MIX_TIME = 1; 	// 最短录音时长
	
	static int RECORD_NO = 0;	//不在录音
	static int RECORD_ING = 1; 	//正在录音
	static int RECODE_ED = 2;	//完成录音
	/**
	 * Written on the UI thread and polled by the timer loop, so volatile lets the loop see the
	 * change and exit.
	 */
	static volatile int RECODE_STATE = 0;//录音状态
	

	/**
	 * Grows by 0.01 per 10 ms tick, so MAX_TIME 30 is reached after about 3000 ticks.
	 */
	static float recodeTime=0.0f; 		// 录音的时间
	
	private ImageView dialog_img;
	
	AudioRecorder  mr=null; 
    private String amrPath=null;//音频文件的名字
    Dialog dialog;
    
    private RecorderStopLinstener linstener;

	private Thread recordThread;
    
    private TextView mDialog_tv = null;
    
    private boolean isCancel=false;// 判断是否取消了录音
    
    /**
     * Selects progress-bar mode with the audio_record backgrounds instead of the level dialog;
     * slide-up cancel gives no text feedback here.
     */
    boolean isMoyin=false;
    /**
     * When true, no background change, dialog or progress bar is shown; only the slide-up cancel
     * flag still applies.
     */
    boolean isSetForAlert=false;
    
    ProgressBar mProgressBar;
	public RecordButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
	}

	
	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}

	public RecordButton(Context context) {
		super(context);
		this.context=context;
	}
	
	public RecordButton(Context context,boolean isSetForAlert) {
		super(context);
		this.context=context;
		this.isSetForAlert=isSetForAlert;
	}
	public boolean isSetForAlert() {
		return isSetForAlert;
	}
	
	/**
	 * Example: amrPath "12345" becomes "/12345", has no dot, so gets ".amr" and resolves to the
	 * app directory plus "/voice/12345.amr".
	 */
	private String sanitizePath(String path) {
	        if (!path.startsWith(File.separator)) {
	            path = File.separator + path;
	        }
	        if (!path.contains(".")) {
	            path += ".amr";//设置文件的命名
	        }
	        
	        Log.i(TAG, "Utils.getAppFile().getAbsolutePath() + File.separator + voice===" +Utils.getAppFile().getAbsolutePath() + File.separator + "voice");
	        return Utils.getAppFile().getAbsolutePath() + File.separator + "voice" + path;
	    }
	
	/** 对话框 */
	private void showVoiceDialog() {
	        //按下语音录制按钮时返回一个文本并显示出来指示录音
		 dialog = new Dialog(context,R.style.DialogStyle);
		 
		// Android requires window features to be requested before setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.record_dialog);
		//录音显示图片
		dialog_img=(ImageView) dialog.findViewById(R.id.dialog_img);
		
		mDialog_tv = (TextView) dialog.findViewById(R.id.dialog_tv);
		dialog.show();
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
		// A second press while already recording is ignored.
		if(RECODE_STATE!=RECORD_ING){
			
			if(!isSetForAlert){

				if(isMoyin){
					this.setBackgroundResource(R.drawable.audio_record_click);
				}else{
					this.setBackgroundResource(R.drawable.green_bg_click);
				}
			}
			
			

			// The recording is named by the current millisecond time; sanitizePath later turns
			// this name into the full path sent to the listener.
			amrPath=System.currentTimeMillis()+"";
			mr=new AudioRecorder(amrPath);
			RECODE_STATE=RECORD_ING;
			isCancel=false;
			
			if(!isSetForAlert){
				if(!isMoyin){
					showVoiceDialog();
				}else{
					if(mProgressBar!=null){
						mProgressBar.setVisibility(ProgressBar.VISIBLE);
						mProgressBar.setIndeterminate(false);
					}
				}
			}
			
			
			// A start failure puts the button back to idle (state, dialog, progress bar and
			// background) and no timer thread starts.
			try {
				mr.start();
			} catch (Exception e) {
				e.printStackTrace();
				RECODE_STATE=RECORD_NO;
				if(dialog!=null&&dialog.isShowing()){
					dialog.dismiss();
				}
				if(mProgressBar!=null){
					mProgressBar.setVisibility(ProgressBar.INVISIBLE);
				}
				if(!isSetForAlert){
					if(isMoyin){
						this.setBackgroundResource(R.drawable.audio_record);
					}else{
						this.setBackgroundResource(R.drawable.green_bg);
					}
				}
				break;
			}
			mythread();
			
			
		}
		break;
		case MotionEvent.ACTION_MOVE:

			if(!isSetForAlert){

				// Y is relative to the button's top, so a value below -100 means the finger is
				// more than 100 pixels above it.
				float downY = event.getY();
				if(downY<-100&&(!isMoyin)){//向上滑动太多 不录音改为取消
					isCancel=true;
					mDialog_tv.setText("松开取消录音");
					mDialog_tv.setTextColor(Color.RED);
				}else{
					if(!isMoyin){
						isCancel = false;
						mDialog_tv.setText("向上滑动取消录音");
						mDialog_tv.setTextColor(Color.WHITE);
					}
				}
			}else{
				float downY = event.getY();
				if(downY<-100){//向上滑动太多 取消录音
					isCancel=true;
				}else{
					isCancel = false;
				}
			}
		break;
		// No break: a cancelled gesture falls through to the ACTION_UP stop logic with isCancel
		// forced to true.
		case MotionEvent.ACTION_CANCEL:
			isCancel=true;
		case MotionEvent.ACTION_UP:
			// If the timer already auto-stopped at MAX_TIME, the state is no longer recording and
			// release does nothing.
			if(RECODE_STATE == RECORD_ING){
				RECODE_STATE=RECODE_ED;
				if(!isSetForAlert){
					if(isMoyin){
						this.setBackgroundResource(R.drawable.audio_record);
					}else{
						this.setBackgroundResource(R.drawable.green_bg);
					}
				}
				
				
				if(dialog!=null&&dialog.isShowing()){
					dialog.dismiss();	
				}
				try {
					mr.stop();
					voiceValue=0.0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Takes under one second only show the warning and reset to idle; longer ones
				// leave the state at RECODE_ED, which the next press still accepts.
				if(recodeTime<MIX_TIME){
					showWarnToast();
					RECODE_STATE=RECORD_NO;
				}else {
					if(!isCancel)
					{
						stopRecording();
					}
					else
					{
						Toast.makeText(context, "取消成功",Toast.LENGTH_SHORT).show();
					}
				}
			}
			
			
			break;
		}
		return true;
	}
	
	
	/**
	 * Duration is truncated, so 4.87 s is sent as "4".
	 */
	final void stopRecording() {
		Bundle data=new Bundle();
		data.putString("record",sanitizePath(amrPath));
		data.putString("duration",String.valueOf((int)recodeTime));
		
		if(linstener!=null){
			linstener.stop(data);
		}
	}

	/**
	 * The no-argument Handler binds to the creating thread's Looper, so these messages run on the
	 * UI thread where views may be touched.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			
			switch(msg.what)
			{
				// Message 0 is the MAX_TIME auto-stop; a cancelled recording is dropped silently
				// with no toast.
				case 0:
					if(RECODE_STATE == RECORD_ING)
					{
						RECODE_STATE=RECODE_ED;
						
						if(dialog!=null&&dialog.isShowing()){
							dialog.dismiss();	
						}
						try {
							mr.stop();
							voiceValue=0.0;
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(recodeTime<1)
						{
							showWarnToast();
							RECODE_STATE=RECORD_NO;
							if(mProgressBar!=null){
								mProgressBar.setProgress(0);
								mProgressBar.setVisibility(ProgressBar.INVISIBLE);
							}
						}
						else if(!isCancel)
						{
							stopRecording();
						}
					}
					break;
				case 1:
					
					if(!isSetForAlert){

						if(!isMoyin){
							setDialogImage();
						}else{
							if(mProgressBar!=null){
								// Example: 15 s of 30 gives progress 50.
								mProgressBar.setProgress((int)((recodeTime/30.0f)*100));
							}
						}
					}
					
					break;
			}
				
		};
	};
	
	
	
	
	private Runnable ImgThread = new Runnable()
	{

		@Override
		public void run()
		{
			recodeTime = 0.0f;
			
			
			while (RECODE_STATE == RECORD_ING)
			{
				// Until the UI thread changes the state, each loop pass posts another 0 message;
				// the handler ignores the extras because it checks the state first.
				if ((recodeTime >= MAX_TIME) && MAX_TIME != 0)
				{
					handler.sendEmptyMessage(0);
				}
				else
				{
					try
					{
						Thread.sleep(10);
						recodeTime += 0.01;
						// Rechecked after the sleep because the UI thread may have stopped the
						// recorder meanwhile.
						if (RECODE_STATE == RECORD_ING)
						{
							voiceValue = mr.getAmplitude();
							handler.sendEmptyMessage(1);
						}
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	};
	
	
	/**
	 * Each recording gets a fresh thread, which ends once the state leaves RECORD_ING.
	 */
	void mythread(){
		recordThread=new Thread(ImgThread);
		recordThread.start();
	}
	
	/**
	 * Builds a custom toast view with the image above the text and a 10 dp gap, centred on screen.
	 */
	void showWarnToast(){
		Toast toast = new Toast(context);
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setPadding(20, 20, 20, 20);
		
		ImageView imageView=new ImageView(context);
		imageView.setImageResource(R.drawable.voice_to_short);
		
		TextView mTv = new TextView(context);
		mTv.setText( "时间太短   录音失败");
		mTv.setTextSize(14);
		mTv.setTextColor(Color.WHITE);
		LayoutParams params =new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(0, Utils.dip2px(10, getContext()), 0, 0);
		mTv.setLayoutParams(params);
		ll.addView(imageView);
		ll.addView(mTv);
		
		ll.setGravity(Gravity.CENTER_HORIZONTAL);
		ll.setBackgroundResource(R.drawable.record_bg);
		toast.setView(ll);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	
	/** 录音时显示Dialog图片的切换 **/
	void setDialogImage(){
		// Values between 200 and 300, or exactly on a bound such as 600, match no branch, so the
		// previous image stays.
		if(!isCancel)
		{
		         if (voiceValue < 200.0){
		        	 dialog_img.setImageResource(R.drawable.record_animate_01);
		         }else if (voiceValue > 300.0 && voiceValue < 600) {
			        	 dialog_img.setImageResource(R.drawable.record_animate_02);
		         }else if (voiceValue > 600.0 && voiceValue <1000) {
			        	 dialog_img.setImageResource(R.drawable.record_animate_03);
		         }else if (voiceValue > 1000.0 && voiceValue <1800) {
			        	 dialog_img.setImageResource(R.drawable.record_animate_04);
		         }else if (voiceValue > 1800.0 && voiceValue <3400) {
			        	 dialog_img.setImageResource(R.drawable.record_animate_05);
		         }else if (voiceValue > 3400.0 && voiceValue <5200) {
			        	 dialog_img.setImageResource(R.drawable.record_animate_06);
		         }else if (voiceValue > 5200.0 && voiceValue <7400) {
			        	 dialog_img.setImageResource(R.drawable.record_animate_07);
		         }else if (voiceValue > 7400.0 && voiceValue <12000) {
			        	 dialog_img.setImageResource(R.drawable.record_animate_08);
		         }else if (voiceValue > 12000.0 && voiceValue <16000) {
			        	 dialog_img.setImageResource(R.drawable.record_animate_09);
		         }else if (voiceValue > 16000.0 && voiceValue <19000) {
			        	 dialog_img.setImageResource(R.drawable.record_animate_10);
		         }else if (voiceValue > 19000.0 && voiceValue <24000) {
			        	 dialog_img.setImageResource(R.drawable.record_animate_11);
		         }else if (voiceValue > 24000.0) {
			        	 dialog_img.setImageResource(R.drawable.record_animate_12);
		         }
		}
	}

	public void setStopRecordLinstener(RecorderStopLinstener linstener){
		this.linstener=linstener;
	}

	public void setSetForAlerm(boolean isSetForAlert) {
		this.isSetForAlert = isSetForAlert;
	}

	/**
	 * The mode is read on each touch, so set it before the user presses.
	 */
	public void setMoyin(boolean isMoyin) {
		this.isMoyin = isMoyin;
	}

	/**
	 * Only used in isMoyin mode; a null bar is tolerated.
	 */
	public void setProgressBar(ProgressBar progressBar){
		
		this.mProgressBar=progressBar;
	}
}
