package com.zalnovia.DCSHMI.ECS;

import RalraVio.Base.Extended.Task.TaskResult;

/**
 * @Description: 遥控回调接口
 */
public interface RelayControlListener {
    // 遥控开始
    void onControlStarted(int relayId, RemoteControlOperation task);

    // 遥控结束
    void onControlFinished(RemoteControlOperation task);

    // 遥控消息
    void onControlMessage(int digitId, String message);

    // 遥控告警
    void onControlAlarm(int digitId, TaskResult taskResult);
}
