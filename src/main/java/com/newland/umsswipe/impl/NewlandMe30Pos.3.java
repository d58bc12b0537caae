package com.newland.umsswipe.impl;

import static com.newland.mtype.common.NewlandMe30PosLanguage.ERR_BATTERY_LOWER;
import static com.newland.mtype.common.NewlandMe30PosLanguage.ERR_BLUETOOTH_ADDRESS;
import static com.newland.mtype.common.NewlandMe30PosLanguage.ERR_DEVICE_RESET;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeBasic.BatteryStatus;
import com.chinaums.umsswipe.api.UMSSwipeBasic.ConnectionMode;
import com.chinaums.umsswipe.api.UMSSwipeBasic.ErrorCode;
import com.chinaums.umsswipe.api.UMSSwipeBasicDelegate;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceDriver;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;
import com.newland.mtypex.usb.UsbV100ConnParams;
import com.newland.umsswipe.impl.TagConstent.BTDeviceInnerState;
import com.newland.umsswipe.log.MyDeviceLogger;

/**
 * Adapter that exposes a Newland ME30 reader through the UMSSwipeICC interface. Device work runs
 * on fresh threads and results come back through the delegate callbacks.
 */
public class NewlandMe30Pos implements UMSSwipeICC {
	
	public static final Integer TIMEOUT = 60;
	private UMSSwipeICCDelegate umsSwipeBasicDelegate;
	private Device device;
	private Context context;
	private DeviceDriver driver;
	public boolean isBlueTooth = true;
	private String batteryLevel;
	
	private UMSSwipeBasic.BatteryStatus batteryStatus;
	
	
	private TagConstent.BTDeviceInnerState btstate = BTDeviceInnerState.STATE_DISCONNECTED;
	
	static class logger{
		private static MyDeviceLogger umsLogger = com.newland.umsswipe.log.DeviceLoggerFactory.getLogger(NewlandMe30Pos.class.getSimpleName());
		private static DeviceLogger newlandLogger = com.newland.mtype.log.DeviceLoggerFactory.getLogger(NewlandMe30Pos.class.getSimpleName());
		
		public static void debug(String msg){
			umsLogger.debug(msg);
			newlandLogger.debug(msg);
		}
		
		/**
		 * Errors are written at debug level to both loggers.
		 */
		public static void error(String msg){
			umsLogger.debug(msg);
			newlandLogger.debug(msg);
		}
	}
	
	public NewlandMe30Pos(Context context) {
		initMe30Pos(context, ConnectionMode.BLUETOOTH);
	}
	
	public NewlandMe30Pos(Context context, ConnectionMode connectionMode) {
		initMe30Pos(context, connectionMode);
	}

	/**
	 * The driver class is loaded by name, so if it is absent, driver stays null and a later
	 * connect throws, which startBluetooth reports as a disconnect.
	 */
	private void initMe30Pos(Context context, ConnectionMode connectionMode) {
		this.context = context;
		try {
			@SuppressWarnings("unchecked")
			Class<DeviceDriver> class1 = (Class<DeviceDriver>) Class
					.forName("com.newland.me.MESeriesDriver");
			driver = class1.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Every mode other than USB_CABLE, including null, counts as Bluetooth.
		if(ConnectionMode.USB_CABLE == connectionMode){
			this.isBlueTooth = false;
		}else{
			this.isBlueTooth = true;
		}
		
	}
	
	private void showMsg(final String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void setUMSSwipeDelegate(UMSSwipeBasicDelegate umsSwipeBasicDelegate) {
		// The cast throws ClassCastException when the delegate is not a UMSSwipeICCDelegate.
		this.umsSwipeBasicDelegate = (UMSSwipeICCDelegate)umsSwipeBasicDelegate;
	}
	
	@Override
	public void resetUMSSwipe() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!checkBTState()) {
					onNoDeviceDetected();
					return;
				}
				// When no live device exists, nothing is cancelled and no callback fires.
				if (device != null && device.isAlive()) {
					try {
						device.cancelCurrentExecute();
						cancelCardRead();
						cancelPininput();
						return;
					} catch (Exception e) {
						e.printStackTrace();
						onError(ErrorCode.TIMEOUT, ERR_DEVICE_RESET.toString());
					}
				}
			}
		}).start();
	}

	@Override
	public boolean isDevicePresent() {
		// True only after startBluetooth has set STATE_CONNECTED and no close event or
		// stopBluetooth has reset it.
		return BTDeviceInnerState.STATE_CONNECTED == btstate?true:false;
	}

	@Override
	public String getApiVersion() {
		return "NewlandME30_Android_Driver_3.0.0.2";
	}
	
	@Override
	public void stopAudio() {
	}
	
	@Override
	public void startAudio() {
	}
	
	@Override
	public void startBluetooth(final String deviceName, final String deviceIdentifier) {
		logger.debug("start bluetooth");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// btstate is reassigned below, so this lock is taken on whichever enum constant is
				// current; two calls can hold different monitors and connect at the same time.
				synchronized (btstate) {
					logger.debug("btstate:" + String.valueOf(btstate));
					// An already connected, live device is reported again instead of opening a
					// second connection.
					if(BTDeviceInnerState.STATE_CONNECTED == btstate && device != null && device.isAlive()){
						logger.debug("BTDeviceInnerState:" + String.valueOf(btstate) + "\ndevice:" + device.toString() + "\nisAlive:" + device.isAlive());
						onDeviceConnected();
						return;
					}
					
					try {
						if(!isBlueTooth){
							UsbV100ConnParams connParams = new UsbV100ConnParams();
							device = driver.connect(context, connParams, new DeviceEventListener<ConnectionCloseEvent>() {
								@Override
								public void onEvent(ConnectionCloseEvent event, Handler handler) {
									logger.debug("------>DeviceEventListener");
									// Reached when the driver sees the link close; it resets the
									// state so a later startBluetooth reconnects.
									btstate = BTDeviceInnerState.STATE_DISCONNECTED;
									onDeviceDisconnected();
								}
								@Override
								public Handler getUIHandler() {
									return null;
								}
							});
						}else{
							System.out.println("connect to bt device success! name: " + deviceName + " mac:" + deviceIdentifier);
							// An empty or null Bluetooth address reports a disconnect and an
							// INPUT_INVALID error and gives up before the driver is touched.
							if(deviceIdentifier == null || "".equals(deviceIdentifier)){
								onDeviceDisconnected();
								onError(ErrorCode.INPUT_INVALID, ERR_BLUETOOTH_ADDRESS.toString());
								return;
							}
							BlueToothV100ConnParams connParams = new BlueToothV100ConnParams(deviceIdentifier);
							connParams.setUsingInsecure(true);
							device = driver.connect(context, connParams, new DeviceEventListener<ConnectionCloseEvent>() {
								@Override
								public void onEvent(ConnectionCloseEvent event, Handler handler) {
									System.out.println("------>DeviceEventListener");
									btstate = BTDeviceInnerState.STATE_DISCONNECTED;
									onDeviceDisconnected();
								}
								@Override
								public Handler getUIHandler() {
									return null;
								}
							});
						}
						
						
						if (null == device) {
							return;
						}
						// The connected callback fires before btstate becomes STATE_CONNECTED, so
						// isDevicePresent can still return false inside that callback.
						onDeviceConnected();
						btstate = BTDeviceInnerState.STATE_CONNECTED;
						System.out.println("connect to bt device success! name: " + deviceName + " mac:" + deviceIdentifier);
						try {
							
							batteryLevel = getBatteryLevel();
							
							// When the check passes, only a LOW status is reported; when it fails,
							// the status and an error go out, though the connection stays open and
							// btstate stays connected.
							if (checkBatteryLevel()) {
								if(batteryStatus == BatteryStatus.LOW){
									onBatteryLow(batteryStatus);
								}
							} else {
								onBatteryLow(batteryStatus);
								onError(ErrorCode.UNKNOWN,  ERR_BATTERY_LOWER.toString());
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
						onDeviceDisconnected();
					} 
					
				}
				
			}
		}).start();
	}

	@Override
	public void stopBluetooth() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				logger.debug("stopBluetooth");
				if (!checkBTState()) {
					onNoDeviceDetected();
					return;
				}
				try {
					if (device != null && device.isAlive()) {
						device.destroy();
					}
					device = null;
				} catch (Exception e) {
					e.printStackTrace();
				} finally{
					// The finally block clears the device and state even when destroy throws.
					device = null;
					btstate = BTDeviceInnerState.STATE_DISCONNECTED;
				}
			}
		}).start();
	}
	

	@Override
	public void checkDevice() {
		// Runs on the caller's thread, unlike the other device methods here.
		if (!checkBTState()) {
			onNoDeviceDetected();
			return;
		}
		if (isDevicePresent()) {
			onReturnCheckDeviceResult(true);
		} else {
			onReturnCheckDeviceResult(false);
		}
	}
}
