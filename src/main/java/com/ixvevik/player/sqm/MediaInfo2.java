/*
 * Holds what is playing as plain fields that callers fill one by one, and is not an SQM event
 * itself. Each setter overwrites the previous value, so when several tracks are written the last
 * one stays. Nothing is checked: codec, resolution, frame rate and bitrate are kept as the strings
 * given.
 */
package com.ixvevik.player.sqm;

/**
 * What is playing, as added to first-render and error reports: the URL, the kind ("Audio",
 * "Video" or "AV") and the last video and audio track's codec details.
 */
public class MediaInfo2
{
	public enum MediaInfoField
	{
		MG_MSG_PROGRAM_URL, MG_MSG_MEDIA_INFO_TYPE, MG_MSG_MEDIA_INFO_VIDEO_CODEC,
		MG_MSG_MEDIA_INFO_VIDEO_RESOLUTION, MG_MSG_MEDIA_INFO_VIDEO_FRAMERATE,
		MG_MSG_MEDIA_INFO_VIDEO_BITRATE, MG_MSG_MEDIA_INFO_AUDIO_CODEC,
		MG_MSG_MEDIA_INFO_AUDIO_CHANNELS, MG_MSG_MEDIA_INFO_AUDIO_SAMPLERATE;

		/**
		 * Keys are the constant names unchanged, e.g. MG_MSG_PROGRAM_URL.
		 */
		public String getKey()
		{
			return name();
		}
	}

	/**
	 * The string fields stay null until set, so a report read before any setter runs sees null
	 * values.
	 */
	private String mProgramUrl = null;
	private String mMediaInfoType = null;
	private String mVideoCodec = null;
	private String mVideoResolution = null;
	private String mVideoFrameRate = null;
	private String mVideoBitrate = null;
	private String mAudioCodec = null;
	/**
	 * Channel count and sample rate are the only numeric fields, and they read 0 when no audio
	 * track was set.
	 */
	private int mAudioChannels = 0;
	private int mAudioSampleRate = 0;

	public String getProgramUrl()
	{
		return mProgramUrl;
	}

	public void setProgramUrl(String programUrl)
	{
		mProgramUrl = programUrl;
	}

	public String getMediaInfoType()
	{
		return mMediaInfoType;
	}

	public void setMediaInfoType(String mediaInfoType)
	{
		mMediaInfoType = mediaInfoType;
	}

	public String getVideoCodec()
	{
		return mVideoCodec;
	}

	public void setVideoCodec(String videoCodec)
	{
		mVideoCodec = videoCodec;
	}

	public String getVideoResolution()
	{
		return mVideoResolution;
	}

	public void setVideoResolution(String videoResolution)
	{
		mVideoResolution = videoResolution;
	}

	public String getVideoFrameRate()
	{
		return mVideoFrameRate;
	}

	public void setVideoFrameRate(String videoFrameRate)
	{
		mVideoFrameRate = videoFrameRate;
	}

	public String getVideoBitrate()
	{
		return mVideoBitrate;
	}

	public void setVideoBitrate(String videoBitrate)
	{
		mVideoBitrate = videoBitrate;
	}

	public String getAudioCodec()
	{
		return mAudioCodec;
	}

	public void setAudioCodec(String audioCodec)
	{
		mAudioCodec = audioCodec;
	}

	public int getAudioChannels()
	{
		return mAudioChannels;
	}

	public void setAudioChannels(int audioChannels)
	{
		mAudioChannels = audioChannels;
	}

	public int getAudioSampleRate()
	{
		return mAudioSampleRate;
	}

	public void setAudioSampleRate(int audioSampleRate)
	{
		mAudioSampleRate = audioSampleRate;
	}
}
