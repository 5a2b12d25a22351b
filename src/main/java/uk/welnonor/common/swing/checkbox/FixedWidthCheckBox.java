package uk.welnonor.common.swing.checkbox;

import java.awt.Dimension;

import javax.swing.JCheckBox;

import uk.welnonor.common.misc.MaxValueMap;

//----------------------------------------------------------------------


// FIXED-WIDTH CHECK BOX CLASS


public abstract class FixedWidthCheckBox
	extends JCheckBox
	implements MaxValueMap.IEntry
{

////////////////////////////////////////////////////////////////////////
//  Instance variables
////////////////////////////////////////////////////////////////////////

	/**
	 * The width that MaxValueMap.update gave the check box, or 0 before it has given one.
	 */
	private	int	fixedWidth;

////////////////////////////////////////////////////////////////////////
//  Constructors
////////////////////////////////////////////////////////////////////////

	protected FixedWidthCheckBox(String text)
	{
		// Call superclass constructor
		super(text);

		// Register check box under its key
		MaxValueMap.add(getKey(), this);
	}

////////////////////////////////////////////////////////////////////////
//  Abstract methods
////////////////////////////////////////////////////////////////////////

	protected abstract String getKey();

////////////////////////////////////////////////////////////////////////
//  Instance methods : MaxValueMap.IEntry interface
////////////////////////////////////////////////////////////////////////

	@Override
	public int getValue()
	{
		return super.getPreferredSize().width;
	}

	//------------------------------------------------------------------

	@Override
	public void setValue(int value)
	{
		fixedWidth = value;
	}

////////////////////////////////////////////////////////////////////////
//  Instance methods : overriding methods
////////////////////////////////////////////////////////////////////////

	@Override
	public Dimension getPreferredSize()
	{
		Dimension size = super.getPreferredSize();
		if (fixedWidth > 0)
			size.width = fixedWidth;
		return size;
	}

	//------------------------------------------------------------------

}

//----------------------------------------------------------------------
