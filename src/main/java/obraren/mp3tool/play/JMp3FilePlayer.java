package obraren.mp3tool.play;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import javazoom.jl.player.Player;

import jrx.mp3.util.CMp3Toolkit;

/**
 * Interner Player für die Statuszeile: spielt eine MP3-Datei (Dekodierung mit
 * javazoom JLayer) und zeigt Titel, Position und eine Pause-Taste.<br>
 * Der Konstruktor startet die Wiedergabe, {@link #stop()} beendet sie.
 */
public class JMp3FilePlayer extends JPanel implements ActionListener, Runnable {

	private String        sFilename;
	/**
	 * volatile, because the playback thread sets it and the timer on the event thread reads it.
	 */
	private volatile Player player;
	private Thread        thPlay;
	private Timer         tiPosition = new Timer(500, this);
	private JLabel        lblTitle = new JLabel("");
	private JLabel        lblPosition = new JLabel("00:00");
	private JToggleButton butPause = new JToggleButton("||");

	/** Wiedergabe beendet bzw. abgebrochen */
	private volatile boolean bStopped = false;
	/** Wiedergabe angehalten */
	private volatile boolean bPaused = false;


	/**
	 * Erzeugt den Player und startet die Wiedergabe der Datei.
	 * @param sFilename absoluter Dateiname
	 */
	public JMp3FilePlayer(String sFilename){

		super(new BorderLayout(5, 0));
		this.sFilename = sFilename;

		lblTitle.setText(new File(sFilename).getName());
		lblTitle.setToolTipText(sFilename);
		butPause.setFocusable(false);
		butPause.addActionListener(this);
		add("North", lblTitle);
		add("Center", lblPosition);
		add("East", butPause);
		// panPlayer der Statuszeile hat kein Layout
		setBounds(25, 5, 270, 40);

		thPlay = new Thread(this, "MP3: PLAYER");
		// A daemon thread, so an unfinished playback does not keep the JVM alive.
		thPlay.setDaemon(true);
		thPlay.start();
		// Every 500 ms the position is refreshed; actionPerformed stops the timer after the end.
		tiPosition.start();
	}


	/**
	 * Spielt die Datei Frame für Frame ab, solange nicht gestoppt wurde.
	 */
	public void run(){

		try{
			// Created in the playback thread, so until then player is null; actionPerformed checks
			// for that.
			player = new Player(new BufferedInputStream(new FileInputStream(sFilename)));
			// play(1) decodes a single frame, so stop and pause take effect between frames.
			while(!bStopped){
				if(bPaused){
					synchronized(this){
						// The flags are checked again under the same monitor that stop() and the
						// pause button notify, so a wake-up between check and wait is not lost.
						if(bPaused && !bStopped) wait();
					}
				}
				else if(!player.play(1)) break;
			}
		}catch(Exception e){
			// getMessage() can be null; toString() at least names the exception type.
			final String sError = e.getMessage() != null ? e.getMessage() : e.toString();
			SwingUtilities.invokeLater(new Runnable(){
				public void run(){ lblTitle.setText(sError); }
			});
		}finally{
			// Set here too, so the timer also disables the pause button after the end of the file
			// or an error.
			bStopped = true;
			if(player != null) player.close();
		}
	}


	/**
	 * Beendet die Wiedergabe und gibt die Audioausgabe frei.
	 */
	public void stop(){

		tiPosition.stop();
		synchronized(this){
			bStopped = true;
			notifyAll();
		}
		// A join from the playback thread itself would only wait for itself.
		if(Thread.currentThread() != thPlay){
			try{
				// Waits at most 2 seconds for the thread, then returns anyway.
				thPlay.join(2000);
			}catch(InterruptedException e){
			}
		}
	}


	/**
	 * Pause-Taste und Positionsanzeige
	 */
	public void actionPerformed(ActionEvent ae){

		if(ae.getSource() == butPause){
			synchronized(this){
				bPaused = butPause.isSelected();
				notifyAll();
			}
		}else{
			// getPosition returns milliseconds; for example 83500 ms is shown as 83 seconds.
			if(player != null) lblPosition.setText(CMp3Toolkit.convertSecondsToTimeString(player.getPosition() / 1000));
			if(bStopped){
				tiPosition.stop();
				butPause.setEnabled(false);
			}
		}
	}
}
