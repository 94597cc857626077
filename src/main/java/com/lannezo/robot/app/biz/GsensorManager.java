/*
 * Detects shake, fall and side-to-side rock gestures from accelerometer samples and reports them
 * to one DoobaEvent callback. init registers a single static listener for four sensors, but
 * handEvent acts only on accelerometer events. The listener keeps its own state for the previous
 * sample, the last upright time and the current rock sequence. Any reported gesture stamps
 * lastEventtime, after which samples are ignored for EVENT_LIMIT_TIME (10 s). setDoobaEvent may be
 * called before or after init because every callback is null-checked.
 */
package com.lannezo.robot.app.biz;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.lannezo.util.Logger;

public class GsensorManager {

	private static final GsensorManager instance = new GsensorManager();
	private static final String TAG = GsensorManager.class.getSimpleName()
			+ "s";
	 /**
	  * Shared by every init call and by setDoobaEvent, so the context, the callback and all
	  * gesture state live in this one object.
	  */
	 static MySensorEventListener mySensorEventListener =new MySensorEventListener();

	// Gsensor的speed值
	private static int SPEED_SHRESHOLD = 1500;

	// 摇动的时间间隔 500ms
	private static int EVENT_ROLL_CLEAR_TIME = 500;

	// 摇动完事 ------两次的最小间隔
	private static int EVENT_LIMIT_TIME = 1000 * 10;
	
	//摇动次数判断
	private static int ROLL_EVENT_COUNT = 4 * 10;

	// 摇动的次数
	private static int EVENT_ROLL_CLEAR_TIMES = 3;

	/**
	 * Returns the same singleton on every call; each call passes the shared listener to
	 * registerListener for all four sensors at SENSOR_DELAY_GAME and stores the given context in
	 * it.
	 */
	public synchronized static GsensorManager init(Context context) {
		Logger.debug(TAG, "init .. gsensor");

		// 获取传感器管理器的实例
		SensorManager sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);

		Sensor gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);// 陀螺仪
		Sensor orientationSensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION);// 方向传感器
		Sensor acceleSensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);// 加速度计
		Sensor linearAcceleSensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);// 线性加速度

		mySensorEventListener.setContext(context);

		// 注册事件收听
		sensorManager.registerListener(mySensorEventListener, gyroSensor,
				SensorManager.SENSOR_DELAY_GAME);// 陀螺仪
		sensorManager.registerListener(mySensorEventListener,
				linearAcceleSensor, SensorManager.SENSOR_DELAY_GAME);// 线性加速度
		sensorManager.registerListener(mySensorEventListener, acceleSensor,
				SensorManager.SENSOR_DELAY_GAME);// 加速度计
		sensorManager.registerListener(mySensorEventListener, orientationSensor,
				SensorManager.SENSOR_DELAY_GAME);// 方向传感器

		return instance;
	}

	public static void setDoobaEvent(DoobaEvent doobaEvent) {
		mySensorEventListener.setListener(doobaEvent);
	}

	static class MySensorEventListener implements SensorEventListener {

		/**
		 * Samples closer than this to the last accepted one are discarded in shanke, so the speed
		 * divisor is at least 100 ms.
		 */
		private int UPTATE_INTERVAL_TIME = 100;
		private long lastUpdateTime = 0;
		float lastX = -1.0f, lastY = -1.0f, lastZ = -1.0f;
		long lastEventtime = 0;
		Context context;
		long lastRockTime = 0;
		int rockTimes = 0;
		RockPosition rockPosition = RockPosition.mid;
		DoobaEvent doobaEvent;

		// mid 居中 left斜向左 right 斜向右
		enum RockPosition {
			mid, left, right;
		}

		/**
		 * Returns true while less than EVENT_LIMIT_TIME has passed since lastTime, and every
		 * caller treats true as a reason to return early; with lastTime 0 the gap is huge, so the
		 * first gesture is never blocked.
		 */
		private boolean IsCanEvent(long lastTime) {
			long timeInterval = System.currentTimeMillis() - lastTime;
			if (timeInterval < EVENT_LIMIT_TIME) {
				return true;
			}
			return false;
		}

		/**
		 * 取绝对值最大
		 */
		private float getMax(float... speedxs) {

			float ret = Math.abs(speedxs[0]);
			for (int i = 0; i < speedxs.length; i++) {
				if (ret < Math.abs(speedxs[i])) {
					ret = Math.abs(speedxs[i]);
				}
			}
			return ret;
		}

		/**
		 * Drops every sample during the quiet period and every non-accelerometer sample before
		 * calling shanke; timeInterval is measured from the last sample shanke accepted, not from
		 * the last gesture.
		 */
		private synchronized void handEvent(SensorEvent event) {
			long currentUpdateTime = System.currentTimeMillis();
			long timeInterval = currentUpdateTime - lastUpdateTime;
			// 两次事件的最小间隔内不再触发事件
			if (IsCanEvent(lastEventtime)) {
				return;
			}
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				
				if(IsCanEvent(lastEventtime)){
					return;
				}
				shanke(event, currentUpdateTime, timeInterval);
				
			}

		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		/**
		 * Classifies one accelerometer sample, checking shake by speed first, then fall, then
		 * rock; a branch that reports a gesture returns before lastX, lastY and lastZ are updated.
		 */
		private void shanke(SensorEvent event, long currentUpdateTime,
				long timeInterval) {
			if (timeInterval < UPTATE_INTERVAL_TIME)
				return;
			{

				lastUpdateTime = currentUpdateTime;

				// 获取x、y、z坐标 所对应的 加速度

				float x = event.values[0];
				float y = event.values[1];
				float z = event.values[2];

				// 计算获得speed
				float deltaX = x - lastX;
				float deltaY = y - lastY;
				float deltaZ = z - lastZ;

				// On the first accepted sample lastUpdateTime is 0, so timeInterval is the whole
				// clock value and the speed comes out near zero.
				float speed = (float) (Math.sqrt(deltaX * deltaX + deltaY * deltaY
						+ deltaZ * deltaZ)
						/ timeInterval * 10000);

				// 根据速度 以及最大速度进行比较
				if (speed >= SPEED_SHRESHOLD) {
					// 满足后还需距上次事件超过 10000ms

					if(IsCanEvent(lastEventtime)){
						return;
					}
					lastEventtime = System.currentTimeMillis();
					if(doobaEvent!=null){
						doobaEvent.isShanke();
					}
					Logger.debug(TAG," 你在摇哦 "+lastEventtime);
					return;

				} else  {

					// Upright means y is the dominant axis and lies between 8.5 and 11, about one
					// g along y; this branch only records the time.
					if(y > 8.5 && Math.abs(getMax(x,y,z)) == Math.abs(y) && Math.abs(y) < 11)
					{
						lastStandTime = System.currentTimeMillis();
					}else if(Math.abs(z) > 8.5 && Math.abs(getMax(x,y,z)) == Math.abs(z) && Math.abs(z) < 11 ){
						if(System.currentTimeMillis()- lastStandTime < 2000){
							lastEventtime = System.currentTimeMillis();//摔倒事件
							if(doobaEvent!=null){
								doobaEvent.isLayDown();
							}
							Logger.debug(TAG,"摔倒了");
							lastStandTime = 0;
							return;
						}
					}
					
					// 判断摇动的时间间隔 摇动的次数等
					// x轴 左右变化
					if(Math.abs(deltaX) > 1){
						if(x < -4.5 || x > 4.5){
							Logger.debug(TAG, " x "+x +" deltaX " +deltaX +" rocktimes "+rockTimes +" rock position "+rockPosition);
							if (rockPosition == RockPosition.mid && rockTimes == 0) {
								rockTimes++;
								lastRockTime = System.currentTimeMillis();
								rockPosition = x < 0 ? RockPosition.left
										: RockPosition.right;
							} else if (rockPosition == RockPosition.left && x > 0) {
								rockTimes++;
								rockPosition = x < 0 ? RockPosition.left
										: RockPosition.right;
							} else if (rockPosition == RockPosition.right && x < 0) {
								rockTimes++;
								rockPosition = x < 0 ? RockPosition.left
										: RockPosition.right;
							}
							
						}
					}
					
					
					
					// The 2500 ms window runs from the first swing, not the latest: left, right,
					// left within 2.5 s reaches 3 and fires isRock, otherwise the sequence falls
					// back to mid with no count.
					if (System.currentTimeMillis() - lastRockTime > 2500) {
						rockTimes = 0;
						rockPosition = RockPosition.mid;
					} else if (rockTimes >= 3) {
						rockTimes = 0;
						rockPosition = RockPosition.mid;
						lastEventtime = System.currentTimeMillis();
						if(doobaEvent!=null){
							doobaEvent.isRock();
						}
						Logger.debug(TAG,"摇晃一次.....");
						return;
					}

				}

				lastX = x;
				lastY = y;
				lastZ = z;
			}
		}
		
		long lastStandTime = 0;//上次直立的时间

		@Override
		public void onSensorChanged(SensorEvent event) {
			handEvent(event);
		}

		public void setContext(Context context) {
			this.context = context;
		}

		public void setListener(DoobaEvent doobaEvent) {
			this.doobaEvent = doobaEvent;
		}

	}

	public interface DoobaEvent {
		public void isRock();// 摇晃
		public void isLayDown();//摔倒
		public void isShanke();
	}
}
