package obraren.mp3tool;

import java.awt.Insets;

import javax.swing.JProgressBar;

/**
 * JProgressbar, die 20 Punkte hoch ist.
 *
 */
class Mp3ProgressBar extends JProgressBar{


	// *****************************************************************************
	// konstruktoren
	// *****************************************************************************

	/**
	 * Standard Konstruktor.
	 */
	Mp3ProgressBar(){

		// super-konstruktor
		super();
	}


	/**
	 * Konstruktor mit Orientation.
	 * @param iOrientation orientierung.
	 */
	Mp3ProgressBar(int iOrientation){

		// super-konstruktor
		super(iOrientation);
	}

	/**
	 * Fixed at 20 whatever height the layout assigns, and with no insets, so the bar fills the
	 * status line.
	 */
	public int getHeight(){ return 20; }
	public Insets getInsets(){ return new Insets(0, 0, 0, 0); }
}
