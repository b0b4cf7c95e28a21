/*
 * Holds an integer band with a value and maps that value onto a five-colour palette running from
 * blue to red, scaled against a maxValue shared by every instance.
 */
package RalraVio.UIPlatform.His;

import java.awt.Color;

public class ColorRange
{
	private int lowerBound;
	private int upperBound;
	private int value;
	
	/**
	 * Must be set above zero before getColor is called, since getColor divides by it.
	 */
	public static int maxValue = 0;
	
	Color color; 

	
	Color[] palette = { Color.BLUE, Color.GREEN, Color.YELLOW, Color.ORANGE,
			Color.RED };

	public ColorRange(int _lower, int _upper, int _value)
	{
		lowerBound = _lower;
		upperBound = _upper;
		value = _value;
		

	}

	public int getLowerBound()
	{
		return lowerBound;
	}

	public void setLowerBound(int lowerBound)
	{
		this.lowerBound = lowerBound;
	}

	public int getUpperBound()
	{
		return upperBound;
	}

	public void setUpperBound(int upperBound)
	{
		this.upperBound = upperBound;
	}

	public int getValue()
	{
		return value;
	}

	public void setValue(int value)
	{
		this.value = value;
	}

	public Color getColor()
	{
		// Scales value into 0..5 against maxValue: with maxValue 100, value 50 gives 2 and so
		// GREEN, value 100 gives 5 and so RED, and value 0 stays at BLUE.
		int index = palette.length * value / maxValue;
		if(index > 0)
		return palette[index-1];
		else
		 return palette[index];			
		
	}

	
}
