// SKELETON
package com.jidesoft.tipoftheday;

public class ResourceBundleTipOfTheDaySource  {
}
