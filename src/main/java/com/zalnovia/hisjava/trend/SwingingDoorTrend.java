/*
 * Applies swinging-door compression to one analog series. Samples arrive through addSample, and
 * only the points needed to redraw the series within a band around each segment's start are
 * appended to output, which a caller drains with takeOutput. start, end and pending hold the
 * segment anchor, the last accepted endpoint and the newest sample, and state records which of
 * these are set. Gaps of maxGap or more, day changes and backward times break the segment. A day
 * change inserts a point one millisecond before the day start and another at the day start, so
 * each day holds its own edge values. With compressing false, every sample is emitted as a step.
 */
package com.zalnovia.hisjava.trend;

import com.zalnovia.hisjava.archive.DateUtils;
import com.zalnovia.hisjava.cache.TimedValue;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class SwingingDoorTrend
{
	/**
	 * Init means no sample yet; Idle means only start is set and not yet emitted; One means start
	 * is emitted; Door means start and end bound a band; Ramp means a pending sample was tested
	 * against that band.
	 */
	static public int stateInit = -1;
	static public int stateIdle = 0;
	static public int stateOne = 1;
	static public int stateDoor = 2;
	static public int stateRamp = 3;

	/**
	 * False makes addSample emit every sample as a step pair and makes closeSegment do nothing.
	 */
	boolean compressing = true;	//  是否进行滚门压缩

	ArrayList output = new ArrayList();
	TimedValue start = new TimedValue();
	TimedValue end = new TimedValue();
	TimedValue pending = new TimedValue();
	int state = stateInit;

	float upperLimit;
	float lowerLimit;
	double upperSlope;
	double lowerSlope;

	long lastTime = 0;

	/**
	 * Set by closeSegment and cleared by each addSample.
	 */
	boolean dirty = false;

	// 两次采样之间的最大间隔（毫秒）
	static public int maxGap = 10000;	// 10秒

	/**
	 * Resets start and lastTime and enters Idle; end, pending and the band keep their old values
	 * until updateBand rebuilds them.
	 */
	public void startSeries(long time, float value)
	{
		lastTime = time;

		start.timestamp = time;
		start.value = value;
		state = stateIdle;

		if(compressing == false)
		{
			output.add(start.clone());
		}
	}

	void restartSeries(long time, float value)
	{
		startSeries(time, value);
	}



	/*
	定时强制输出时调用，跨天时在每天的头插点
	*/
	public void closeSegment(long time)
	{
		if(!compressing) return;

		dirty = true;
		boolean sameDay = DateUtils.isSameDay(time, lastTime);

		// With only start known, start is emitted and a flat end at time is held, so a silent
		// value is drawn as a horizontal line.
		if(state == stateIdle)
		{
			if(sameDay == true)
			{
				output.add(start.clone());

				end.timestamp = time;
				end.value = start.value;
				output.add(end.clone());

				updateBand(true);
				state = stateDoor;
			}
			else // next day
			{
				// With lastTime on day D and time at 08:00 on D+1, this emits start, start's value
				// at the D+1 day start minus 1 ms, the same value at the day start, and holds a
				// flat end at 08:00.
				long curDayStart = DateUtils.getDayStart(time);
				output.add(start.clone());
				output.add(new TimedValue(curDayStart - 1, start.value));	// 前一天的最后一点
				start.timestamp = curDayStart;
				output.add(start.clone());	// 当天的头

				end.timestamp = time;
				end.value = start.value;
				output.add(end.clone());

				updateBand(true);
				state = stateDoor;
			}
		}
		else if(state == stateOne)
		{
			if(sameDay == true)
			{
				end.timestamp = time;
				end.value = start.value;
				output.add(end.clone());

				updateBand(true);
				state = stateDoor;
			}
			else 
			{
				long curDayStart = DateUtils.getDayStart(time);
				output.add(new TimedValue(curDayStart-1, start.value));	// 前一天的最后一点
				start.timestamp = curDayStart;
				output.add(start.clone());	// 当天的头

				end.timestamp = time;
				end.value = start.value;
				output.add(end.clone());

				updateBand(true);
				state = stateDoor;
			}
		}
		else if(state == stateDoor || state == stateRamp)
		{
			// In Ramp, end already equals pending, because updateBand(false) always copies pending
			// into end. The held end is emitted and becomes the new flat segment's start.
			if(sameDay)
			{
				lastTime = end.timestamp;
				output.add(end.clone());

				start.timestamp = end.timestamp;	// 之前的end
				start.value = end.value;


				end.timestamp = time;
				end.value = end.value;		// 不变

				updateBand(true);
				state = stateDoor;
			}
			else
			{
				long curDayStart = DateUtils.getDayStart(time);
				output.add(end.clone());

				output.add(new TimedValue(curDayStart-1, end.value));	// 前一天的最后一点

				start.timestamp = curDayStart;
				start.value = end.value;
				output.add(start.clone());	// 当天的头

				lastTime = curDayStart;

				end.timestamp = time;
				end.value = start.value;		// 不变
				updateBand(true);
				state = stateDoor;
			}
		}

		// Runs on every path, so the next gap check measures from this close.
		lastTime = time;
	}





	/**
	 * Checks run in a fixed order: the uncompressed step path, the maxGap path, the day-change
	 * path, and finally the per-state swinging-door logic.
	 */
	public void addSample(long time, float value)
	{
		dirty = false;

		if(lastTime != 0)
		{
			if(compressing == false)
			{
				// Emits the previous value 1 ms before the new sample, then the new sample. For
				// 5.0 at 1000 followed by 7.0 at 3000, this gives (2999, 5.0) and (3000, 7.0).
				if(DateUtils.isSameDay(time, lastTime))
				{
					// 先补上一个该天的最后点
					start.timestamp = time - 1;
					output.add(start.clone());
					start.timestamp = time;
					start.value = value;
					output.add(start.clone());

					lastTime = time;
				}
				else
				{
					// Across a day change, the old value is written at the day start minus 1 ms
					// and at the day start, then the new sample at its time.
					long curDayStart = DateUtils.getDayStart(time);

					// 先补上一个该天的最后点
					output.add(new TimedValue(curDayStart-1, start.value));

					start.timestamp = curDayStart;
					output.add(start.clone());
					start.timestamp = time;
					start.value = value;
					output.add(start.clone());

					lastTime = time;
				}

				return;
			}
			else if(compressing == true)
			{
				// 超过最大间隔，做特殊化处理
				if((time - lastTime) >= maxGap)
				{
					addSampleAfterGap(time, value);

					lastTime = time;

					return;
				}
			}
		}

		// 跨天
		if(lastTime != 0 && !DateUtils.isSameDay( time, lastTime))
		{
			addSampleOutsideBand(time, value);

			lastTime = time;

			return;
		}

		if(state == stateIdle)
		{
			// A sample not later than lastTime replaces start, is emitted immediately and leaves
			// the trend in One.
			if(lastTime >= time)
			{
				start.timestamp = time;
				start.value = value;
				state = stateOne;
				output.add(start.clone());
				lastTime = time;
				return;
			}

			// Otherwise the pending start is emitted and a door is opened from it to this sample.
			output.add(start.clone());
			end.timestamp = time;
			end.value = value;
			updateBand(true);

			state = stateDoor;

			lastTime = time;
		}
		else if(state == stateInit)	// first point
		{
			lastTime = time;
			start.timestamp = time;
			start.value = value;
			output.add(start.clone());
			state = stateOne;
		}
		else if(state == stateOne)	// second point
		{
			// A sample not after start restarts the series in Idle, so this sample is emitted with
			// the next one.
			if(time <= start.timestamp)
			{
				this.restartSeries(time, value);
				return;
			}

			lastTime = time;
			end.timestamp = time;
			end.value = value;
			updateBand(true);
			state = stateDoor;
		}
		else	// after second point
		{
			// Time went backwards: the held end is emitted before restarting from this sample.
			if(time <= end.timestamp)
			{
				output.add(end.clone());
				restartSeries(time, value);
				return;
			}

			lastTime = time;
			pending.timestamp = time;
			pending.value = value;
			// Tests the sample against the current doors; updateBand emits and re-anchors when it
			// falls outside.
			updateBand(false);
			state = stateRamp;
		}
	}


	// 在 t1 与 (pendingTime, pendingValue) 之间线性插值
	private float interpolate(long t, TimedValue t1, long pendingTime, float pendingValue)
	{
		// With t1 = (0, 10), pending = (1000, 20) and t = 500, this gives 10/1000*500 + 10 = 15.
		float x = 0;

		if(compressing)
			x = (pendingValue - t1.value) / (pendingTime - t1.timestamp) * (t - t1.timestamp) + t1.value;
		else // 不压缩采样
			x = t1.value;

		return x;		
	}

	// 与上次采样的间隔超过 maxGap 时的处理
	private void addSampleAfterGap(long time, float value)
	{
		boolean sameDay = DateUtils.isSameDay(time, lastTime);

		if(state == stateIdle)
		{
			if(sameDay == true)
			{
				// 先补上一个头点
				output.add(start.clone());
				start.timestamp = time - 1;
				output.add(start.clone());

				end.timestamp = time;
				end.value = value;
				updateBand(true);
				state = stateDoor;
			}
			else // next day
			{
				long curDayStart = DateUtils.getDayStart(time);
				output.add(start.clone());
				output.add(new TimedValue(curDayStart - 1, start.value));	// 前一天的最后一点
				start.timestamp = curDayStart;
				output.add(start.clone()); // 当天的头

				end.timestamp = time;
				end.value = value;
				updateBand(true);
				state = stateDoor;
			}
		}
		else if(state == stateOne)	// only 1 point
		{
			if(sameDay == true)
			{
				// 先补上一个头点
				start.timestamp = time - 1;
				output.add(start.clone());

				end.timestamp = time;
				end.value = value;
				updateBand(true);
				state = stateDoor;
			}
			else //  next day
			{
				long curDayStart = DateUtils.getDayStart(time);
				output.add(new TimedValue(curDayStart-1, start.value));	// 前一天的最后一点
				start.timestamp = curDayStart;
				output.add(start.clone());	// 当天的头

				end.timestamp = time;
				end.value = value;
				updateBand(true);
				state = stateDoor;
			}
		}
		else if(state == stateDoor)
		{
			if(sameDay == true)
			{
				// 改动前，end变成第一点
				output.add(end.clone());

				start.timestamp = time - 1;
				start.value = end.value;
				output.add(start.clone());

				end.timestamp = time;
				end.value = value;
				updateBand(true);
				state = stateDoor;
			}
			else // next day
			{
				// 改动前，end变成第一点
				long curDayStart = DateUtils.getDayStart(time);
				output.add(end.clone());
				output.add(new TimedValue(curDayStart-1, end.value));	// 前一天的最后一点

				start.timestamp = curDayStart;
				start.value = end.value;
				output.add(start.clone());	// 当天的头

				end.timestamp = time;
				end.value = value;
				updateBand(true);
				state = stateDoor;
			}
		}
		else if(state == stateRamp)
		{
			if(sameDay == true)
			{
				output.add(end.clone());				
				output.add(pending.clone());

				start.timestamp = time - 1;
				start.value = pending.value;
				output.add(start.clone());

				end.timestamp = time;
				end.value = value;
				updateBand(true);
				state = stateDoor;
			}
			else // next day
			{
				// 改动前，end变成第一点
				long curDayStart = DateUtils.getDayStart(time);
				output.add(end.clone());
				output.add(pending.clone());

				output.add(new TimedValue(curDayStart-1, pending.value));	// 前一天的最后一点
				start.timestamp = curDayStart;
				start.value = pending.value;
				output.add(start.clone());	// 当天的头

				end.timestamp = time;
				end.value = value;
				updateBand(true);
				state = stateDoor;
			}
		}
	}



	/**
	 * Reached only for compressing trends whose new sample is on a later day and less than maxGap
	 * after lastTime.
	 */
	private void addSampleOutsideBand(long time, float value)
	{
		/*
		here lastTime is before time and not in a same day
		*/

		if(state == stateIdle)
		{
			long curDayStart = DateUtils.getDayStart(time);
			// The day-start value lies on the line from start to the new sample: 10 at 23:59:58
			// and 20 at 00:00:02 give 15 at midnight.
			float interpertedVal = interpolate(DateUtils.getDayStart(time), start, time, value);

			output.add(start.clone());
			output.add(new TimedValue(curDayStart-1, interpertedVal));	// 前一天的最后一点
			start.timestamp = curDayStart;
			start.value = interpertedVal;
			output.add(start.clone());	// 当天的头

			end.timestamp = time;
			end.value = value;
			updateBand(true);
			state = stateDoor;
		}
		else if(state == stateOne)
		{
			long curDayStart = DateUtils.getDayStart(time);

			float interpertedVal = interpolate(DateUtils.getDayStart(time), start, time, value);

			output.add(new TimedValue(curDayStart-1, interpertedVal));	// 前一天的最后一点
			start.timestamp = curDayStart;
			start.value = interpertedVal;
			output.add(start.clone());	// 当天的头

			end.timestamp = time;
			end.value = value;
			updateBand(true);
			state = stateDoor;
		}
		else if(state == stateDoor)
		{
			long curDayStart = DateUtils.getDayStart(time);

			// From Door, the line is drawn from the held end, which is emitted first.
			float interpertedVal = interpolate(DateUtils.getDayStart(time), end, time, value);

			output.add(end.clone());
			output.add(new TimedValue(curDayStart-1, interpertedVal));	// 前一天的最后一点
			start.timestamp = curDayStart;
			start.value = interpertedVal;
			output.add(start.clone());	// 当天的头

			end.timestamp = time;
			end.value = value;
			updateBand(true);
			state = stateDoor;
		}
		else if(state == stateRamp)
		{
			long curDayStart = DateUtils.getDayStart(time);

			// From Ramp, the line starts at pending; end and pending are both emitted before it.
			float interpertedVal = interpolate(DateUtils.getDayStart(time), pending, time, value);

			output.add(end.clone());
			output.add(pending.clone());
			output.add(new TimedValue(curDayStart-1, interpertedVal));	// 前一天的最后一点
			start.timestamp = curDayStart;
			start.value = interpertedVal;
			output.add(start.clone());	// 当天的头

			end.timestamp = time;
			end.value = value;
			updateBand(true);
			state = stateDoor;
		}
	}

	public void clearOutput()
	{
		if(output != null)
			output.clear();

	}

	/**
	 * Returns the points emitted so far and empties the buffer; Init always yields an empty list.
	 * With forceFlush, Door also appends the held end, and Ramp appends end and pending. These
	 * stay held in the trend and are not cleared.
	 */
	public ArrayList takeOutput(boolean forceFlush)
	{
		ArrayList out = new ArrayList();

		if(state == stateInit)
		{
			return out;
		}

		if(state == stateIdle)
		{
			// forceFlush is ignored
			if(output.size() > 0)
			{
				out = (ArrayList) output.clone();
				output.clear();				
			}		
		}
		else if(state == stateOne)
		{
			// forceFlush is ignored
			if(output.size() > 0)
			{
				out = (ArrayList) output.clone();
				output.clear();
			}
		}
		else if(state == stateDoor)
		{
			if(output.size() > 0)
			{
				out = (ArrayList) output.clone();
				output.clear();				
			}				
			if(forceFlush == true)
			{
				out.add(end.clone());
			}
		}
		else
		{
			if(output.size() > 0)
			{
				out = (ArrayList) output.clone();
				output.clear();				
			}	
			if(forceFlush)
			{
				out.add(end.clone());
				out.add(pending.clone());
			}
		}

		return out;
	}

	/**
	 * With true, a band is built around start whose half-width is |end - start|, with jumps over 5
	 * set to 2 and widths under 0.0005 raised to 0.0005. For start 10 at 0 and end 11 at 1000, the
	 * limits are 11 and 9, upperSlope is 0 and lowerSlope is -0.002.
	 */
	private void updateBand(boolean end_is_pending)
	{
		if(end_is_pending)
		{
			float chordSize = Math.abs(end.value - start.value);
			if(chordSize > 5) chordSize = 2;	// jump too big
			if(chordSize < 0.0005F) chordSize = 0.0005F;	// really tiny chord size
			upperLimit = start.value + chordSize;
			lowerLimit = start.value - chordSize;

			upperSlope = (end.value - upperLimit) / (end.timestamp - start.timestamp);
			lowerSlope = (lowerLimit - end.value) / (end.timestamp - start.timestamp);
		}
		else
		{
			// Continuing that example, pending 11.5 at 2000 gives slopes 0.00025 and -0.00125.
			float newUpperSlope = (pending.value - upperLimit) / (pending.timestamp - start.timestamp);
			float newLowerSlope = (lowerLimit - pending.value) / (pending.timestamp - start.timestamp);

			// The sample is kept on the current segment only when both door slopes rise. In the
			// example, the 11.5 is accepted, while a following 11 at 3000 gives an upper slope of
			// 0, which is not above 0.00025.
			if(newUpperSlope > upperSlope && newLowerSlope > lowerSlope)
			{
				upperSlope = newUpperSlope;
				lowerSlope = newLowerSlope;
				end.copyFrom(pending);
			}
			else
			{
				// Outside the band: the held end is emitted and becomes the new start, pending
				// becomes end, and the band is rebuilt.
				output.add(end.clone());
				start.copyFrom(end);
				end.copyFrom(pending);
				updateBand(true);
			}
		}
	}

	/**
	 * Writes one "timestamp value" line per sample; IOExceptions are ignored.
	 */
	static public void writeToFile(ArrayList samples, String fileName)
	{
		try{
			FileWriter fw = new FileWriter(fileName);

			Iterator it = samples.iterator();
			while(it.hasNext())
			{
				TimedValue v = (TimedValue) it.next();
				long t = v.timestamp;
				fw.write(t + " " + v.value + "\n");
			}
			fw.close();
		}catch(IOException e){}
	}

	/**
	 * Like writeToFile, but the time is formatted with df and a tab separates it from the value.
	 */
	static public void writeFormattedToFile(SimpleDateFormat df, ArrayList samples, String fileName)
	{
		try{
			FileWriter fw = new FileWriter(fileName);

			Iterator it = samples.iterator();
			while(it.hasNext())
			{
				TimedValue v = (TimedValue) it.next();
				long t = v.timestamp;
				fw.write(df.format(new Date(t)) + "\t" + v.value + "\n");
			}
			fw.close();
		}catch(IOException e){}
	}
}
