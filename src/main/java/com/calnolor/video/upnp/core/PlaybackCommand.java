/*
 * Sends AVTransport and RenderingControl actions to the renderer currently selected in
 * SystemManager and reports each outcome to VenusActivity's native side. Every method follows the
 * same path: fetch the selected device, return quietly if there is none, look up the needed
 * service, then define a local Cling callback and hand it to the shared control point, which later
 * calls success, failure or received. Commands report through nativesendevent with code 22, a
 * MSG_ID value, and 1 for success or 0 for failure. Queries report a string through
 * nativesendeventstring with their own code and only log failures. When the service is missing,
 * nothing is executed and nothing is reported.
 */
package com.calnolor.video.upnp.core;

import com.calnolor.video.Util;
import com.calnolor.video.VenusActivity;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.callback.GetMediaInfo;
import org.fourthline.cling.support.avtransport.callback.GetPositionInfo;
import org.fourthline.cling.support.avtransport.callback.GetTransportInfo;
import org.fourthline.cling.support.avtransport.callback.Pause;
import org.fourthline.cling.support.avtransport.callback.Play;
import org.fourthline.cling.support.avtransport.callback.Seek;
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI;
import org.fourthline.cling.support.avtransport.callback.Stop;
import org.fourthline.cling.support.model.MediaInfo;
import org.fourthline.cling.support.model.PositionInfo;
import org.fourthline.cling.support.model.TransportInfo;
import org.fourthline.cling.support.model.TransportState;
import org.fourthline.cling.support.renderingcontrol.callback.GetVolume;
import org.fourthline.cling.support.renderingcontrol.callback.SetVolume;

public class PlaybackCommand {

	private static final String TAG = PlaybackCommand.class.getSimpleName();

	/**
	 * These are the second argument to nativesendevent with code 22 and name the command that
	 * finished. playNewItem reports its whole Stop, SetAVTransportURI and Play chain under
	 * MSG_ID_SETURL.
	 */
	public static final int MSG_ID_SETURL = 1001;
	public static final int MSG_ID_PLAY = 1002;
	public static final int MSG_ID_PAUSE = 1003;
	public static final int MSG_ID_STOP = 1004;
	public static final int MSG_ID_SEEK = 1005;
	public static final int MSG_ID_SETVOLUME = 1006;

	// Stops the renderer, sets the new URI and then starts playback
	public static void playNewItem(final String uri, final String metadata) {
		Device device = SystemManager.getInstance().getSelectedDevice();

		if (device == null) {
			return;
		}

		final Service ayTransService = device
				.findService(SystemManager.AV_TRANSPORT_SERVICE);

		if (ayTransService != null) {
			final ControlPoint cp = SystemManager.getInstance()
					.getControlPoint();

			// Local classes capture the final uri, metadata, service and control point. This lets
			// each step start the next one from inside its own callback, after playNewItem has
			// already returned.
			class SetAVTransportURICallback extends SetAVTransportURI {

				public SetAVTransportURICallback(Service service,
						String currentURI, String currentURIMetadata) {
					super(service, currentURI, currentURIMetadata);
				}

				@Override
				public void success(ActionInvocation invocation) {

					class PlayCallback extends Play {
						public PlayCallback(Service service) {
							super(service);
						}

						@Override
						public void success(ActionInvocation invocation) {
							Util.Trace("jdoe PlayNewItem success uri: "
									+ uri);
							Util.Trace("jdoe PlayNewItem success metadata:"
									+ metadata);
							// Success of the last step is reported with MSG_ID_SETURL rather than
							// MSG_ID_PLAY, so the whole chain yields a single result.
							VenusActivity.getInstance().nativesendevent(22,
									MSG_ID_SETURL, 1);
						}

						@Override
						public void failure(ActionInvocation paramActionInvocation,
								UpnpResponse paramUpnpResponse, String paramString) {
							Util.Trace("jdoe playNewItem failed");
							VenusActivity.getInstance().nativesendevent(22,
									MSG_ID_SETURL, 0);
						}

					}

					// Play is issued only once the renderer has accepted the new URI.
					cp.execute(new PlayCallback(ayTransService));
				}

				@Override
				public void failure(ActionInvocation invocation,
						UpnpResponse operation, String defaultMsg) {
					Util.Trace("jdoe playNewItem failed and msg is "
							+ defaultMsg);
					VenusActivity.getInstance().nativesendevent(22,
							MSG_ID_SETURL, 0);
				}

			}

			class StopCallback extends Stop {

				public StopCallback(Service transService) {
					super(transService);
				}

				@Override
				public void success(ActionInvocation invocation) {
					// The URI is set only after Stop succeeds, so the new URI always goes to a
					// stopped transport.
					cp.execute(new SetAVTransportURICallback(ayTransService,
							uri, metadata));
				}

				@Override
				public void failure(ActionInvocation invocation,
						UpnpResponse operation, String defaultMsg) {
					// A failed Stop ends the chain: no URI is set, no Play is sent, and the
					// failure is reported as MSG_ID_SETURL with 0.
					Util.Trace("jdoe playNewItem failed and msg is "
							+ defaultMsg);
					VenusActivity.getInstance().nativesendevent(22,
							MSG_ID_SETURL, 0);

				}

			}

			// Only Stop is executed here; the later steps run from its success callback, so this
			// method returns before any of them completes.
			cp.execute(new StopCallback(ayTransService));

		}

	}

	/**
	 * Sends Play without a URI, so it acts on whatever URI the renderer already holds.
	 */
	public static void play() {
		Device device = SystemManager.getInstance().getSelectedDevice();

		if (device == null) {
			return;
		}

		final Service ayTransService = device
				.findService(SystemManager.AV_TRANSPORT_SERVICE);

		class PlayCallback extends Play {
			public PlayCallback(Service service) {
				super(service);
			}

			@Override
			public void success(ActionInvocation invocation) {
				Util.Trace("jdoe Play success.");
				VenusActivity.getInstance().nativesendevent(22, MSG_ID_PLAY, 1);
			}

			@Override
			public void failure(ActionInvocation paramActionInvocation,
					UpnpResponse paramUpnpResponse, String paramString) {
				Util.Trace("jdoe Play failed");
				VenusActivity.getInstance().nativesendevent(22, MSG_ID_PLAY, 0);
			}
		}

		// The callback class is declared before this check, but without an AVTransport service
		// nothing runs and no MSG_ID_PLAY event is ever sent.
		if (ayTransService != null) {
			ControlPoint cp = SystemManager.getInstance().getControlPoint();

			cp.execute(new PlayCallback(ayTransService));
		}
	}

	public static void pause() {

		Device device = SystemManager.getInstance().getSelectedDevice();

		if (device == null) {
			return;
		}

		final Service ayTransService = device
				.findService(SystemManager.AV_TRANSPORT_SERVICE);

		// Same pattern as play, with success or failure reaching the native side as MSG_ID_PAUSE
		// with 1 or 0.
		class PauseCallback extends Pause {
			public PauseCallback(Service service) {
				super(service);
			}

			@Override
			public void success(ActionInvocation invocation) {
				Util.Trace("jdoe Pause success.");
				VenusActivity.getInstance().nativesendevent(22, MSG_ID_PAUSE,
						1);
			}

			@Override
			public void failure(ActionInvocation paramActionInvocation,
					UpnpResponse paramUpnpResponse, String paramString) {
				Util.Trace("jdoe Pause failed");
				VenusActivity.getInstance().nativesendevent(22, MSG_ID_PAUSE,
						0);
			}

		}

		if (ayTransService != null) {
			ControlPoint cp = SystemManager.getInstance().getControlPoint();

			cp.execute(new PauseCallback(ayTransService));
		}
	}

	/**
	 * Stops the selected renderer on its own and reports MSG_ID_STOP. The Stop step inside
	 * playNewItem uses its own callback and reports under MSG_ID_SETURL instead.
	 */
	public static void stop() {

		Device device = SystemManager.getInstance().getSelectedDevice();

		if (device == null) {
			return;
		}

		final Service ayTransService = device
				.findService(SystemManager.AV_TRANSPORT_SERVICE);

		class StopCallback extends Stop {

			public StopCallback(Service transService) {
				super(transService);
			}

			@Override
			public void success(ActionInvocation invocation) {
				Util.Trace("jdoe Stop success.");
				VenusActivity.getInstance().nativesendevent(22, MSG_ID_STOP, 1);
			}

			@Override
			public void failure(ActionInvocation paramActionInvocation,
					UpnpResponse paramUpnpResponse, String paramString) {
				Util.Trace("jdoe Stop failed");
				VenusActivity.getInstance().nativesendevent(22, MSG_ID_STOP, 0);
			}

		}

		if (ayTransService != null) {
			ControlPoint cp = SystemManager.getInstance().getControlPoint();

			cp.execute(new StopCallback(ayTransService));
		}
	}

	/**
	 * relativeTimeTarget is passed as given to Cling's Seek, which sends it as a REL_TIME target
	 * such as "00:01:30". No format check happens here, so a value the renderer rejects only shows
	 * up as MSG_ID_SEEK with 0.
	 */
	public static void seek(String relativeTimeTarget) {

		Device device = SystemManager.getInstance().getSelectedDevice();

		if (device == null) {
			return;
		}

		final Service ayTransService = device
				.findService(SystemManager.AV_TRANSPORT_SERVICE);

		class SeekCallback extends Seek {
			public SeekCallback(Service service, String relTime) {
				super(service, relTime);
			}

			@Override
			public void success(ActionInvocation invocation) {
				Util.Trace("jdoe Seek success.");
				VenusActivity.getInstance().nativesendevent(22, MSG_ID_SEEK, 1);
			}

			@Override
			public void failure(ActionInvocation invocation,
					UpnpResponse operation, String defaultMsg) {
				Util.Trace("jdoe Seek failed");
				VenusActivity.getInstance().nativesendevent(22, MSG_ID_SEEK, 0);
			}

		}

		if (ayTransService != null) {
			ControlPoint cp = SystemManager.getInstance().getControlPoint();

			cp.execute(new SeekCallback(ayTransService, relativeTimeTarget));
		}
	}

	public static void getMediaInfo() {

		Device device = SystemManager.getInstance().getSelectedDevice();

		if (device == null) {
			return;
		}

		final Service ayTransService = device
				.findService(SystemManager.AV_TRANSPORT_SERVICE);

		class GetMediaInfoCallback extends GetMediaInfo {

			public GetMediaInfoCallback(Service service) {
				super(service);
			}

			@Override
			public void received(ActionInvocation actionInvocation,
					MediaInfo mediaInfo) {

				Util.Trace("jdoe getMediaInfo: mediaduration is "
						+ mediaInfo.getMediaDuration());
				// The duration string is forwarded unparsed with code 25, in whatever form the
				// renderer reports it. A failure sends nothing to the native side.
				VenusActivity.getInstance().nativesendeventstring(25,
						mediaInfo.getMediaDuration());

			}

			@Override
			public void failure(ActionInvocation invocation,
					UpnpResponse operation, String defaultMsg) {
				Util.Trace("jdoe GetMediaInfo failed");
			}

		}

		if (ayTransService != null) {
			ControlPoint cp = SystemManager.getInstance().getControlPoint();

			cp.execute(new GetMediaInfoCallback(ayTransService));
		}
	}

	/**
	 * Each call asks for the position once. Following progress means calling it repeatedly, with
	 * each answer arriving later as code 26.
	 */
	public static void getPositionInfo() {
		Device device = SystemManager.getInstance().getSelectedDevice();

		if (device == null) {
			return;
		}

		final Service ayTransService = device
				.findService(SystemManager.AV_TRANSPORT_SERVICE);

		class GetPositionInfoCallback extends GetPositionInfo {

			public GetPositionInfoCallback(Service service) {
				super(service);
			}

			@Override
			public void failure(ActionInvocation invocation,
					UpnpResponse operation, String defaultMsg) {
				Util.Trace("jdoe GetPositionInfo failed");
			}

			@Override
			public void received(ActionInvocation actionInvocation,
					PositionInfo positionInfo) {

				String relTime = positionInfo.getRelTime();// 相对时间
				String trackDuration = positionInfo.getTrackDuration();// 当前Track总时长
				int trackElapsedSeconds = (int) positionInfo
						.getTrackElapsedSeconds();// 当前Track已经播放秒数
				int trackDurationSeconds = (int) positionInfo
						.getTrackDurationSeconds();// 当前Track总秒数
				Util.Trace("jdoe relTime:" + relTime);
				Util.Trace("jdoe trackDuration:" + trackDuration);
				// Of the values read above, only relTime, the elapsed time string, goes to the
				// native side, with code 26.
				VenusActivity.getInstance().nativesendeventstring(26, relTime);
			}
		}

		if (ayTransService != null) {
			ControlPoint cp = SystemManager.getInstance().getControlPoint();
			cp.execute(new GetPositionInfoCallback(ayTransService));
		}
	}

	public static void getTransportInfo() {
		Device device = SystemManager.getInstance().getSelectedDevice();

		if (device == null) {
			return;
		}

		final Service ayTransService = device
				.findService(SystemManager.AV_TRANSPORT_SERVICE);

		class GetTransportInfoCallback extends GetTransportInfo {

			public GetTransportInfoCallback(Service service) {
				super(service);
			}

			@Override
			public void failure(ActionInvocation invocation,
					UpnpResponse operation, String defaultMsg) {
				Util.Trace("jdoe GetTransportInfo failed");

			}

			@Override
			public void received(ActionInvocation actionInvocation,
					TransportInfo transportInfo) {
				// getValue gives the state's UPnP name, for example PLAYING or STOPPED, which is
				// sent as text with code 27.
				TransportState ts = transportInfo.getCurrentTransportState();
				Util.Trace("jdoe TransportState:" + ts.getValue());

				VenusActivity.getInstance().nativesendeventstring(27,
						ts.getValue());
			}
		}

		if (ayTransService != null) {
			ControlPoint cp = SystemManager.getInstance().getControlPoint();

			cp.execute(new GetTransportInfoCallback(ayTransService));
		}
	}

	public static void getVolume() {
		Device device = SystemManager.getInstance().getSelectedDevice();

		if (device == null) {
			return;
		}

		// Volume goes through RenderingControl, not AVTransport. A renderer lacking that service
		// makes getVolume and setVolume return without any event.
		final Service renderControlService = device
				.findService(SystemManager.RENDERING_CONTROL_SERVICE);

		class GetVolumeCallback extends GetVolume {

			public GetVolumeCallback(Service service) {
				super(service);
			}

			@Override
			public void received(ActionInvocation actionInvocation,
					int currentVolume) {
				Util.Trace("jdoe GetVolume:" + currentVolume);
				// The int is turned into text for the string channel, so a volume of 35 is sent as
				// "35" with code 28.
				VenusActivity.getInstance().nativesendeventstring(28,
						"" + currentVolume);
			}

			@Override
			public void failure(ActionInvocation invocation,
					UpnpResponse operation, String defaultMsg) {
				Util.Trace("jdoe GetVolume failed");
			}
		}

		if (renderControlService != null) {
			ControlPoint cp = SystemManager.getInstance().getControlPoint();

			cp.execute(new GetVolumeCallback(renderControlService));
		}
	}

	/**
	 * newVolume is widened to long for SetVolume and sent without a range check. The renderer
	 * decides what it accepts, and the outcome comes back as MSG_ID_SETVOLUME with 1 or 0.
	 */
	public static void setVolume(int newVolume) {
		Device device = SystemManager.getInstance().getSelectedDevice();

		if (device == null) {
			return;
		}

		final Service renderControlService = device
				.findService(SystemManager.RENDERING_CONTROL_SERVICE);

		class SetVolumeCallback extends SetVolume {

			public SetVolumeCallback(Service service, long desiredVolume) {
				super(service, desiredVolume);
			}

			@Override
			public void success(ActionInvocation invocation) {
				Util.Trace("jdoe SetVolume success.");

				VenusActivity.getInstance().nativesendevent(22, MSG_ID_SETVOLUME, 1);
			}

			@Override
			public void failure(ActionInvocation invocation,
					UpnpResponse operation, String defaultMsg) {
				Util.Trace("jdoe SetVolume failure.");
				VenusActivity.getInstance().nativesendevent(22, MSG_ID_SETVOLUME, 0);
			}
		}

		if (renderControlService != null) {
			ControlPoint cp = SystemManager.getInstance().getControlPoint();

			cp.execute(new SetVolumeCallback(renderControlService, newVolume));
		}
	}

}
