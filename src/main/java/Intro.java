import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;

/*
 * Represents Application start Form / intro Form
 */
public class Intro extends Form implements CommandListener
{
	MicroCalc midlet;
	private Image img;
	private CalcCanvas calcCanvas;

// Local commands
	private long startTime;
	volatile boolean endLoop = false;
	Command exitCommand = new Command(Resources.getText(5), Command.EXIT, 4);
	Command startCommand = new Command(Resources.getText(6), Command.SCREEN, 1);
/* * *
 * timer & thread switch to the calculator automatically
 * after the intro has been shown for a while.
 */
	long timer;
	ForwardThread thread;
	/**Constructor of Form (Dialog)
	 * 
	 * @param midlet midlet for which this Form is intro
	 */
	public Intro(MicroCalc midlet)
	{
		super(Resources.getText(0));
		this.midlet = midlet;
                img = getImage ("img/MicroCalc.png");
		// Created before the thread starts, because the thread shows it on timeout.
		calcCanvas = new CalcCanvas (this.midlet, this);
		this.append(new ImageItem ("SL45i/6688i", img, ImageItem.LAYOUT_CENTER,null));
		this.addCommand (startCommand);
		this.addCommand (exitCommand);
		this.setCommandListener (this);
		// Start time for the 2000 ms timeout checked by ForwardThread.
		timer = System.currentTimeMillis ();
		thread = new ForwardThread(this);
		thread.suspendFlag = false;
		thread.start ();
	}
	
	/**
	 * CommandListener method
	 * 
	 * @param command command executed
	 * @param displayable Form
	 */
	public void commandAction(Command command, Displayable displayable) 
	{
		if (command == exitCommand)
		{
			midlet.destroyApp (false);
		}
		else
		if (command == startCommand) 
		{
			// Stops the polling thread so it does not set the canvas again.
			endLoop = true;
			midlet.display.setCurrent (calcCanvas);
		}
	}
	/* * *
	*  Method needed for loading graphics from jar
	*/
	private Image getImage (String imgName)
	{
		Image img = null;
		try
		{
			// The leading "/" resolves the name from the root of the jar; null is returned when
			// loading fails.
			img = Image.createImage ("/" + imgName);
		}
		catch (Exception e)
		{
		  return null;
		}
		return img;
	}	

	public static class ForwardThread extends Thread 
	{
		private final Intro intro;
		boolean suspendFlag;
	
		public ForwardThread (Intro intro)
		{
			this.intro = intro;
		}
		public synchronized void myResume()
		{
			suspendFlag = false;
			notify();
		}
		public void mySuspend()
		{
			suspendFlag = true;
		}
		public void run()
		{
			if (intro.endLoop)
				return;
			do
			{   
				// Switches to the calculator after 2000 ms; with 100 ms polling the switch may
				// come up to about 100 ms later.
				if (System.currentTimeMillis()-intro.timer > 2000)
				{
					intro.endLoop = true;
                                        intro.midlet.display.setCurrent (intro.calcCanvas);
				}
				try
				{
					Thread.sleep(100);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
				
			while (!intro.endLoop);
		}
	} 
}
