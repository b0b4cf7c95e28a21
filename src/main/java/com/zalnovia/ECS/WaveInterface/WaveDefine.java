/*
 * Empty public class with no fields or methods.
 */
package com.zalnovia.ECS.WaveInterface;

public class WaveDefine
{
}
