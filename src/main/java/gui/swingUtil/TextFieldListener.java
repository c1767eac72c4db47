package gui.swingUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.text.JTextComponent;

/**
 * Checks and corrects a text field's value when Enter is pressed or focus is lost, then reports
 * the change to the document.
 */
public class TextFieldListener extends DataDocumentLink implements ActionListener, FocusListener
{


	protected FieldType fieldType;
	protected String previousValue;
	protected int minValue;
	protected int maxValue; //used for string as max length
	public static enum FieldType { FIELD_STRING, FIELD_INTEGER, FIELD_FLOAT }


	public TextFieldListener(FieldType inFieldType,
								EventCatcher inDocument, String inDataName, String inPreviousValue,
							   	int inMinValue, int inMaxValue)
	{
		//save link in swing listener and in parent
		super(inDocument, inDataName);
		fieldType = inFieldType;
		previousValue = inPreviousValue;
		minValue = inMinValue;
		maxValue = inMaxValue;
	}

	@Override
	public void actionPerformed(ActionEvent inEvent)
	{
		//fired when <Enter> key pressed
		JTextComponent component = (JTextComponent)inEvent.getSource();
		checkFormatting(component);
	}

	@Override
	public void focusGained(FocusEvent inEvent)
	{
		//do nothing on focus gain
	}

	@Override
	public void focusLost(FocusEvent inEvent)
	{
		//check for text output stuff on focus lost
		JTextComponent component = (JTextComponent)inEvent.getSource();
		checkFormatting(component);
	}

	private void checkFormatting(JTextComponent inComponent)
	{
		String text = inComponent.getText();
		//If a number, check if number is within range; if not adjust
		if (fieldType == FieldType.FIELD_INTEGER)
		{
			try
			{
				int newNumber = Integer.parseInt(text);
				if (newNumber < minValue)
				{
					// Out-of-range numbers are clamped to the nearest bound, e.g. 150 with max 100
					// becomes "100".
					inComponent.setText(""+minValue);
					newNumber = minValue;
				}
				else if (newNumber > maxValue)
				{
					inComponent.setText(""+maxValue);
					newNumber = maxValue;
				}
				//notify that new value is set
				if(document != null)
				{
					document.notifyGuiChanged(dataName);
				}
			}
			catch (Exception e) //unparseable i.e. integer parsing error
			{
				// Unparseable or empty text reverts to the last accepted value and sends no
				// notification.
				inComponent.setText(previousValue);
			}
		}
		else if (fieldType == FieldType.FIELD_FLOAT)
		{
			try
			{
				float newNumber = Float.parseFloat(text);
				if (newNumber < minValue)
				{
					// Bounds are ints, so a clamped float shows as e.g. "5" rather than "5.0".
					inComponent.setText(""+minValue);
					newNumber = minValue;
				}
				else if (newNumber > maxValue)
				{
					inComponent.setText(""+maxValue);
					newNumber = maxValue;
				}
				//notify that new value is set
				if(document != null)
				{
					document.notifyGuiChanged(dataName);
				}
			}
			catch (Exception e) //unparseable i.e. float parsing error
			{
				inComponent.setText(previousValue);
			}
		}
		else //string
		{
			//enforce maximum string length if set
			if (maxValue > 0)
			{
				// A maxValue of zero or less means no length limit.
				if(text.length() > maxValue)
				{
					inComponent.setText(text.substring(0, maxValue));
				}
			}
			//notify that new value is set
			if(document != null)
			{
				document.notifyGuiChanged(dataName);
			}
		}
		//check/set previous value
		previousValue = inComponent.getText();
	}

}
