/*
 * Wraps two playback engines behind one player API and chooses between them with the
 * mPlayWithTMPCPlayer flag: when it is set, most calls are forwarded to the inherited player
 * object, otherwise they drive an Android MediaPlayer created in createPlayer. On the MediaPlayer
 * path the class listens to the MediaPlayer's callbacks itself, updates the inherited state value
 * through changeState, and re-raises events to the listeners stored through its own setters. A
 * normal sequence is setPlayerID, createPlayer, setDataSource, setDisplay, then start. In this
 * mode start prepares asynchronously, and playback only begins from onPrepared or onSeekComplete.
 * The optional extension calls work only on the delegate path and otherwise log a warning, do
 * nothing, or return fixed fallback values.
 */
package com.dalretra.android.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

public class TAVPlayer extends TMPCPlayer implements
MediaPlayer.OnBufferingUpdateListener,
MediaPlayer.OnCompletionListener,
MediaPlayer.OnErrorListener,
MediaPlayer.OnInfoListener,
MediaPlayer.OnPreparedListener,
MediaPlayer.OnSeekCompleteListener,
MediaPlayer.OnVideoSizeChangedListener {

	private static final String TAG = "TAVPlayer";
	
	/**
	 * True between onPrepared and the next stop or release. It decides whether start plays at once
	 * or first prepares.
	 */
	private boolean mIsPrepared = false;
	/**
	 * Created by createPlayer and set to null by release. On the MediaPlayer path it must be
	 * non-null before any other call.
	 */
	MediaPlayer mMediaPlayer;
	/**
	 * Pending start position in milliseconds, set by start(int) before preparation. A value above
	 * zero makes onPrepared seek instead of playing, and onSeekComplete then plays and resets it
	 * to 0.
	 */
	private int mSeekPos = 0;
	
	/**
	 * Read on every forwarding call rather than once, so setPlayerID must run before the data
	 * source and listeners are set, or they go to the other engine.
	 */
	boolean mPlayWithTMPCPlayer = false;
	
	/**
	 * Every MediaPlayer callback is routed back to this object. This is how onPrepared,
	 * onSeekComplete and the others can advance the state and restart playback.
	 */
	private void registerListeners(){
		mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnInfoListener(this);
	}
	
	public void createPlayer(){
		
		mMediaPlayer = new MediaPlayer();
    	mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    	
    	// Listeners must be attached before setDataSource and prepareAsync, or the onPrepared that
    	// starts playback would never reach this class.
    	registerListeners();
    	super.initPlayer();
		
	}
	//////////////////////////////////////////////////////////////////////////
	private void startVideoPlayback() {
		Log.i(TAG, "startVideoPlayback called!");
		// State 6 is set before start() so that anything reading getTPlayerState during the start
		// already sees it. The buffering-complete notice below pairs with the onBufferingBegin
		// raised in onVideoSizeChanged.
		changeState(6);
		mMediaPlayer.start();
		
		if(mOnBufferingUpdateListener != null){
			mOnBufferingUpdateListener.onBufferingComplete(this);
		}
	}
	
	//////////////////////////////////////mediaplay interface
	@Override
    public void prepare(){
    	Log.i(TAG, "prepare called!");
    	
    	if(mPlayWithTMPCPlayer){
    		player.prepare();
    		
    	} else {
    		// Failures are only printed, so a caller of prepare cannot tell a failed synchronous
    		// prepare from a successful one.
    		try {
				mMediaPlayer.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}	
    }

	@Override
    public void prepareAsync(){
    	Log.i(TAG, "prepareAsync called!");
    	
    	if(mPlayWithTMPCPlayer){
    		player.prepareAsync();
    		
    	} else{
    		mMediaPlayer.prepareAsync();
    	}   		
    }
    
	@Override
    public void release(){
    	Log.i(TAG, "release called!");
    	
    	if(mPlayWithTMPCPlayer){
    		player.release();
    	} else {
    		// After release, mMediaPlayer is null, and createPlayer must be called again before
    		// any other MediaPlayer-path call.
    		changeState(0);
	    	Log.i(TAG, "mMediaPlayer release start!");
			mMediaPlayer.release();
			Log.i(TAG, "mMediaPlayer release end!");
			mMediaPlayer = null;
			mIsPrepared = false;
    	}    	
    }
    
	@Override
	public int getCurrentPosition() {
		if(mPlayWithTMPCPlayer)
			return player.getCurrentPosition();
		else	
			return mMediaPlayer.getCurrentPosition();
	}

	@Override
	public int getDuration() {
		
		if(mPlayWithTMPCPlayer) 
			return player.getDuration();
		else if(state<3)
			return 0;
		else
			return mMediaPlayer.getDuration();
	}

	@Override
	public MediaInfo getMediaInfo() {
		if(mPlayWithTMPCPlayer) 
			return player.getMediaInfo();
		else
			return mediaState;
	}

	@Override
	public int getVideoHeight() {
		if(mPlayWithTMPCPlayer) 
			return player.getVideoHeight();
		else
			return mMediaPlayer.getVideoHeight();
		
	}

	@Override
	public int getVideoWidth() {
		if(mPlayWithTMPCPlayer) 
			return player.getVideoWidth();
		else
			return mMediaPlayer.getVideoWidth();
	}

	@Override
	public boolean isLooping() {
		if(mPlayWithTMPCPlayer) 
			return player.isLooping();
		else
			return mMediaPlayer.isLooping();
		
	}

	@Override
	public boolean isPausable() {
		// Pausability is inferred from a known duration: for example, 0 before the first video
		// size and, say, 120000 afterwards, which gives true.
		if(mPlayWithTMPCPlayer) 
			return player.isPausable();
		else
			return getDuration()>0;
	}

	@Override
	public boolean isPlaying() {
		if(mPlayWithTMPCPlayer) 
			return player.isPlaying();
		else
			return mMediaPlayer.isPlaying();
	}

	@Override
	public boolean isSeekable() {
		if(mPlayWithTMPCPlayer) 
			return player.isSeekable();
		else
			return getDuration()>0;
	}

	public boolean isStated() {
		if(mPlayWithTMPCPlayer) 
			return player.isStarted;
		else
			return isStarted;
	}

	@Override
	public void pause() throws OperationException {
		Log.i(TAG, "pause called!");
		if(mPlayWithTMPCPlayer) 
			player.pause();
		else{
			// The state changes before the MediaPlayer pauses. If pause throws, the state already
			// reads 4.
			changeState(4);
			mMediaPlayer.pause();
		}
	}

	@Override
	public void seekTo(int msec, int seekFlag) throws OperationException {
		Log.i(TAG, "seekTo msec="+msec);
		// On the MediaPlayer path seekFlag is ignored, and the seek completes asynchronously
		// through onSeekComplete.
		if(mPlayWithTMPCPlayer) 
			player.seekTo(msec, seekFlag);
		else
			mMediaPlayer.seekTo(msec);
	}

	@Override
	public void setDataSource(String path) throws IOException {
		Log.i(TAG, "setDataSource path="+path);
		if(mPlayWithTMPCPlayer) 
			player.setDataSource(path);
		else
			mMediaPlayer.setDataSource(path);
	}

	@Override
	public void setDisplay(SurfaceHolder sh) {
		if(mPlayWithTMPCPlayer) 
			player.setDisplay(sh);
		else
			mMediaPlayer.setDisplay(sh);
	}

	@Override
	public void setLooping(boolean looping) {
		if(mPlayWithTMPCPlayer) 
			player.setLooping(looping);
		else
			mMediaPlayer.setLooping(looping);
		
	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
		if(mPlayWithTMPCPlayer) 
			player.setScreenOnWhilePlaying(screenOn);
		else
			mMediaPlayer.setScreenOnWhilePlaying(screenOn);
		
	}

	@Override
	public void start() throws OperationException {
		Log.i(TAG, "start called!");
		// isStarted is set on both paths, even when the call goes to the delegate, whose own flag
		// is what isStated reports in that mode.
		isStarted = true;
		if(mPlayWithTMPCPlayer) 
			player.start();
		else{
			// Unprepared, this only sets state 2 and requests asynchronous preparation. Playback
			// then starts in onPrepared because mSeekPos is 0.
			if(!mIsPrepared){
				changeState(2);
				prepareAsync();
			}			
			else
				startVideoPlayback();
		}
	}

	@Override
	public void start(int seekPos) throws OperationException {
		Log.i(TAG, "start "+seekPos);
		if(mPlayWithTMPCPlayer) 
			player.start(seekPos);
		else{
			// When already prepared, only a seek is issued. mSeekPos stays 0, so onSeekComplete
			// does not call startVideoPlayback here.
			if(mIsPrepared)
				mMediaPlayer.seekTo(seekPos);
			else{
				// playback starts from onPrepared/onSeekComplete once the seek position is reached
				mSeekPos = seekPos;
				mMediaPlayer.prepareAsync();
			}
			isStarted = true;
		}
	}

	@Override
	public void stop() {
		Log.i(TAG, "stop called!");
		if(mPlayWithTMPCPlayer) 
			player.stop();
		else{
			changeState(1);
			mMediaPlayer.stop();
			// The Android MediaPlayer must be prepared again after stop, so clearing the flag
			// makes the next start() call prepareAsync.
			mIsPrepared = false;
		}
	}

	@Override
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		// Each listener setter stores into the inherited field only on the MediaPlayer path. On
		// the delegate path the field stays untouched, so these callbacks never fire from this
		// class.
		if(mPlayWithTMPCPlayer) 
			player.setOnBufferingUpdateListener(listener);
		else
			mOnBufferingUpdateListener = listener;
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {
		if(mPlayWithTMPCPlayer) 
			player.setOnCompletionListener(listener);
		else
			mOnCompletionListener = listener;
	}

	@Override
	public void setOnCurrentPositionListener(OnCurrentPositionListener listener) {
		if(mPlayWithTMPCPlayer) 
			player.setOnCurrentPositionListener(listener);
		else
			mOnCurrentPositionListener = listener;
	}

	@Override
	public void setOnErrorListener(OnErrorListener listener) {
		if(mPlayWithTMPCPlayer) 
			player.setOnErrorListener(listener);
		else
			mOnErrorListener = listener;
	}

	@Override
	public void setOnRecodeListener(OnRecodeListener listener) {
		if(mPlayWithTMPCPlayer) 
			player.setOnRecodeListener(listener);
		else
			mOnRecodeListener = listener;
	}

	@Override
	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		if(mPlayWithTMPCPlayer) 
			player.setOnVideoSizeChangedListener(listener);
		else
			mOnVideoSizeChangedListener = listener;
	}

	//////////////////////////////////////////////MediaPlayer listeners
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.i(TAG, "onCompletion called!");
		// isStarted is cleared and the state returns to 1, the same value stop uses, before the
		// listener is told.
		isStarted = false;
		changeState(1);
		if(mOnCompletionListener!=null)
			mOnCompletionListener.onCompletion(this);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(TAG, "onError: what="+what+" extra="+extra);
		
		// Only the two listed error kinds are forwarded, each translated to a fixed code of this
		// API. true is returned only when a listener received it, so for any other error, or with
		// no listener, MediaPlayer goes on to call onCompletion.
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			Log.e(TAG, "MEDIA_ERROR_SERVER_DIED");
			if(mOnErrorListener!=null){
				mOnErrorListener.onError(this, 27, extra);
				return true;
			}
			break;
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			Log.e(TAG, "MEDIA_ERROR_UNKNOWN");
			if(mOnErrorListener!=null){
				mOnErrorListener.onError(this, 8, extra);
				return true;
			}
			break;
		
			default:
				break;
		}
			
		
		return false;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		Log.i(TAG, "onInfo: what="+what+" extra="+extra);
		switch (what) {
		case MediaPlayer.MEDIA_INFO_UNKNOWN:
			Log.e(TAG, "MEDIA_INFO_UNKNOWN");
			if(mOnErrorListener!=null){
				// Unlike the other callbacks, this passes the inherited player object as the
				// source instead of this.
				mOnErrorListener.onError(player, 23, extra);
			}
			break;
		
		case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
			Log.i(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING");
			break;
			
		case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
			Log.i(TAG, "MEDIA_INFO_BAD_INTERLEAVING");
			break;
			
		case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
			Log.i(TAG, "MEDIA_INFO_NOT_SEEKABLE");
			break;
			
		case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
			Log.i(TAG, "MEDIA_INFO_METADATA_UPDATE");
			break;
			
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			Log.i(TAG, "MEDIA_INFO_BUFFERING_START");	
			Log.i(TAG, "w="+mMediaPlayer.getVideoWidth()+" h="+mMediaPlayer.getVideoHeight());
			// Buffering start is ignored until state reaches 3. It moves to 5 only when a listener
			// exists, so without a listener the state does not change here.
			if(mOnBufferingUpdateListener != null&&state >= 3){
				mOnBufferingUpdateListener.onBufferingBegin(this);
				changeState(5);
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			Log.i(TAG, "MEDIA_INFO_BUFFERING_END");
			if(mOnBufferingUpdateListener != null&&state >= 3){
				mOnBufferingUpdateListener.onBufferingComplete(this);
			}
			// State 6 is set on buffering end even with no listener and even before state 3.
			changeState(6);
			break;
			
		case 703:
			break;

			default:
				break;

		}
		
	
		
		// Returning false for every info code leaves MediaPlayer's default handling in place.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.i(TAG, "onPrepared called!");
		// Set before the seek-or-start choice, so a start(int) arriving during the seek only seeks
		// again rather than re-preparing.
		mIsPrepared = true;
		if(state < 3)
			Log.i(TAG, "onPrepared w="+mMediaPlayer.getVideoWidth()+" h="+mMediaPlayer.getVideoHeight());
		// mSeekPos is cleared only in onSeekComplete, so it must stay set until that callback
		// runs.
		if(mSeekPos > 0){
			try {
				seekTo(mSeekPos, 0);
			} catch (OperationException e) {
				e.printStackTrace();
			}
		}else 
			startVideoPlayback();
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		Log.i(TAG, "onSeekComplete!");
		if(mOnSeekCompleteListener!=null)
			mOnSeekCompleteListener.onSeekComplete(this);
		// Seeks issued through seekTo or a prepared start(int) leave mSeekPos at 0, so only the
		// seek requested before preparation starts playback here.
		if(mSeekPos > 0){
			startVideoPlayback();
			mSeekPos = 0;
		}

	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Log.i(TAG, "onVideoSizeChanged width="+width+" height="+height);
		// A 0x0 size is reported when there is no video. It is dropped, so the state stays below 3
		// and getDuration keeps returning 0.
		if( width == 0 || height == 0) {
            Log.e(TAG, "invalid video width("+width + ") or height("+height+")");
            return;
        }
		// Only the first valid size advances the state. Later size changes only reach the size
		// listener.
		if(state < 3){
			changeState(3);
			if(mOnBufferingUpdateListener != null){
				mOnBufferingUpdateListener.onBufferingBegin(this);
			}
				
		}
		if(mOnVideoSizeChangedListener!=null)
			mOnVideoSizeChangedListener.onVideoSizeChanged(this, width, height);
	}
	
	
	//////////////////////可选接口 仅 TMPCPlayer 支持，部分接口在不支持时打印不支持的消息
	
	
	
	/**
	 * 设置是否由外部处理显示窗口
	 * @param flag 传给 TMPCPlayer 的标志
	 */
	@Override
	public void SetDisplayOutside(boolean flag){
		if(mPlayWithTMPCPlayer) 
			player.SetDisplayOutside(flag);
		else{
			Log.w(TAG, "SetDisplayOutside not supported!");
		}
	}
	
	/**
	 * 禁用硬件解码
	 * @param CodecFlag 解码库标志位
	 */
	@Override
	public void disableHardwareCodec(int CodecFlag){
		if(mPlayWithTMPCPlayer) 
			player.disableHardwareCodec(CodecFlag);
		else{
			Log.w(TAG, "disableHardwareCodec is not supported");
		}
	}
	
	/**
	 * 清除surface 
	 */
	@Override
	public void ClearVideoSurface(){
		// ClearVideoSurface, EnableAccelerateVideoRender, set_BufferTime, setSeekMode,
		// SetShouldBufferTime and set_LinkType silently do nothing on the MediaPlayer path, unlike
		// the calls that log a warning.
		if(mPlayWithTMPCPlayer) 
			player.ClearVideoSurface();
	}
	
	/**
	 * 启用禁用HttpRangField
	 */
	@Override
	public void DisableHttpRangeField(boolean Flag){
		if(mPlayWithTMPCPlayer) 
			player.DisableHttpRangeField(Flag);
		else{
			Log.w(TAG, "DisableHttpRangeField is not supported!");
		}
	}
	
	/**
	 * 启用加速渲染
	 */
	@Override
	public void EnableAccelerateVideoRender(int Flag){
		if(mPlayWithTMPCPlayer) 
			player.EnableAccelerateVideoRender(Flag);
	}
	
	/**
	 * 启用即时播放
	 * @param flag 是否启用，true表示启用，false表示不启用
	 * @param delayTime 即时模式的延时时间
	 * 
	 */
	@Override
	public void	SetInstantMode(boolean flag, int delayTime){
		if(mPlayWithTMPCPlayer) 
			player.SetInstantMode(flag,delayTime);
		else{
			Log.w(TAG, "SetInstantMode is not supported!");
		}
	}
	
	/**
	 * 获取Psd信息，不支持时返回元素依次为0到9的数组
	 */
	@Override
	public short []getPsdInfo(){
		if(mPlayWithTMPCPlayer) 
			return player.getPsdInfo();
		else{
			// The fallback array has element i equal to i for i from 0 to 9. Element 0 keeps the
			// default value 0.
			short[] psdInfo = new short[10];
			psdInfo[1] = 1;
			psdInfo[2] = 2;
			psdInfo[3] = 3;
			psdInfo[4] = 4;
			psdInfo[5] = 5;
			psdInfo[6] = 6;
			psdInfo[7] = 7;
			psdInfo[8] = 8;
			psdInfo[9] = 9;
			return psdInfo;
		}
		
	}
	
	/**
	 * 获取节目标签，不支持时返回null
	 */
	@Override
	public String getProgramsTag(){
		if(mPlayWithTMPCPlayer) 
			return player.getProgramsTag();
		else{
			return null;
		}
		
	}
	/**
	 * 设置缓冲时间
	 */
	@Override
	public void set_BufferTime(int time){
		if(mPlayWithTMPCPlayer) 
			player.set_BufferTime(time);
	}
	/**
	 * 设置seek模式
	 */
	@Override
	public void setSeekMode(int tagSeekMode){
		if(mPlayWithTMPCPlayer) 
			player.setSeekMode(tagSeekMode);
	}
	
	/**
	 * 设置选台编号
	 */
	@Override
	public void setCurProgramNum(int programNum){
		if(mPlayWithTMPCPlayer) 
			player.setCurProgramNum(programNum);
		else{
			Log.w(TAG, "setCurProgramNum is not supported!");
		}
	}
	
	/**
	 * 设置密码值
	 */
	@Override
	public void SetPsdNum(int psdNum){
		if(mPlayWithTMPCPlayer) 
			player.SetPsdNum(psdNum);
		else{
			Log.w(TAG, "SetPsdNum not supported!");
		}
	}
	
	/**
	 * 设置所需缓存的时间
	 */
	@Override
	public void SetShouldBufferTime(int time){
		if(mPlayWithTMPCPlayer) 
			player.SetShouldBufferTime(time);
	}
	
	/**
	 * 查询播放器状态
	 * @return  iPlayerState 返回播放器状态
	 * 
	 */
	@Override
	public int getTPlayerState(){
		// getTPlayerState and State both return the same inherited state value on the MediaPlayer
		// path.
		if(mPlayWithTMPCPlayer) 
			return player.getTPlayerState();
		else{
			return state;
		}
	}
	
	/**
	 * 查询播放器状态
	 * @return  int 返回播放器状态
	 * 
	 */
	@Override
	public int State(){
		if(mPlayWithTMPCPlayer) 
			return player.State();
		else{
			return state;
		}
	}
	
	/**
	 * 查询当前选台编号
	 * @return  int 返回当前选台编号
	 * 
	 */
	@Override
	public int getCurProgramNum(){
		if(mPlayWithTMPCPlayer) 
			return player.getCurProgramNum();
		else{
			Log.w(TAG, "getCurProgramNum is not supported!");
			// 0 here is a fallback, not a real program number, and the warning is the only sign of
			// that.
			return 0;
		}
	}
	
	/**
	 * 查询获取总频道数目
	 * @return  int 返回总频道数目
	 * 
	 */
	@Override
	public int getProgramNum(){
		if(mPlayWithTMPCPlayer) 
			return player.getProgramNum();
		else{
			return 0;
		}
		
	}
	
	@Override
	public void set_moniter(int value){
		if(mPlayWithTMPCPlayer) 
			player.set_moniter(value);
		else{
			Log.w(TAG, "set_moniter is not supported!");
		}
		
	}
	
	/**
	 * 设置缓存模式
	 * @param  tagBufferMode 缓存模式
	 * 
	 */
	@Override
	public void set_BufferMode(int tagBufferMode){
		if(mPlayWithTMPCPlayer) 
			player.set_BufferMode(tagBufferMode);
		else{
			Log.w(TAG, "set_BufferMode is not supported!");
		}
		
	}
	
	/**
	 * 设置link Type
	 * @param  tagLinkType 连接类型
	 * 
	 */
	@Override
	public void set_LinkType(int tagLinkType){
		if(mPlayWithTMPCPlayer) 
			player.set_LinkType(tagLinkType);
	}
	
	/**
	 * 获取图像
	 * @param  imIntArray 用于保存图像的缓冲
	 * @return  不支持时返回-1
	 * 
	 */
	@Override
	public int getRawPicture888(int[] imIntArray){
		if(mPlayWithTMPCPlayer) 
			return player.getRawPicture888(imIntArray);
		else{
			Log.w(TAG, "getRawPicture888 is not supported!");
			return -1;
		}
	}
	
	/**
	 * 获取网络带宽
	 * @return  网络带宽值，不支持时返回0
	 * 
	 */
	@Override
	public int getNetworkSpeed(){
		if(mPlayWithTMPCPlayer) 
			return player.getNetworkSpeed();
		else{
			return 0;
		}
	}
	
	/**
	 * 获取已经缓存的时间
	 * @return  缓存的时间
	 * 
	 */
	@Override
	public int getAlreadyBufferTime(){
		if(mPlayWithTMPCPlayer) 
			return player.getAlreadyBufferTime();
		else{
			return 0;
		}
	}
	
	/**
	 * 获取网络流量
	 * @return 网络流量
	 * 
	 */
	@Override
	public int getNetworkTraffic(){
		if(mPlayWithTMPCPlayer) 
			return player.getNetworkTraffic();
		else{
			return 0;
		}
	}
	
	/**
	 * 开始录像
	 * 
	 */
	@Override
	public void StartRecord(String videoPath, int tagiFlag){
		if(mPlayWithTMPCPlayer) 
			player.StartRecord(videoPath, tagiFlag);
		else{
			Log.w(TAG, "StartRecord is not supported!");
		}
	}
	
	/**
	 * 停止录像
	 * 
	 */
	@Override
	public void StopRecord(){
		if(mPlayWithTMPCPlayer) 
			player.StopRecord();
		else{
			Log.w(TAG, "StopRecord is not supported!");
		}
		
	}
	
	/**
	 * 播放器选择
	 * @param flag 0: 使用TMPCPlayer  其他: 使用系统MediaPlayer
	 */
	public void setPlayerID(int flag){
		// Only 0 selects the delegate. Any other value, including negatives, selects MediaPlayer.
		mPlayWithTMPCPlayer = (flag==0)?true:false;
	}
	
}
