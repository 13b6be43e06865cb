package jrx.test;

import java.net.Socket;

/**
 * 	Führt Port Knocking durch. Dazu werden zwei Verbindungen aus getrennten
 * 	Threads aufgebaut, die zweite um eine Sekunde verzögert.
 */
public class PortKnocking
{
	public static void main(String[] pArgs)
	{
		final String sHost = pArgs.length > 0 ? pArgs[0] : "203.0.113.10";
		Thread th = new Thread()
		{
			public void run()
			{
				// The second knock runs in its own thread, started before the first connect, so
				// its one-second delay counts from now and not from when the first connection
				// ends.
				Thread delayedThread = new Thread()
				{
					public void run()
					{
						try
						{
							sleep(1000);
							Socket sock = new Socket(sHost, 2222);
							// Each knock only needs the connection to be made; nothing is sent,
							// and the socket is closed right away.
							sock.setSoTimeout(5000);
							sock.getOutputStream();					
							sock.close();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				};
				delayedThread.start();
				try
				{					
					Socket sock = new Socket(sHost, 222);
					sock.setSoTimeout(5000);
					sock.getOutputStream();
					sock.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}				
			}
		};
		th.start();
	}
}
