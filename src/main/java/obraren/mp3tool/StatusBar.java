/*
 * Status line of the main frame. A CardLayout switches the centre area between a text card and a
 * progress-bar card, with a time label to the right and a hidden player panel above.
 * sCurrentLayout records the visible card, so the status-text setters and getters address that
 * card's label. A long task calls showProgressBar, then calls updateProgressBar or setString
 * repeatedly and treats a false result as a stop request. It finishes with hideProgressBar, which
 * restores the frame title saved at the start.
 */
package obraren.mp3tool;

import obraren.mp3tool.helper.AdminOptions;
import obraren.mp3tool.helper.CPropertyLoader;
import obraren.mp3tool.play.JMp3FilePlayer;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSplitPane;
import javax.swing.JToolTip;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import jrx.swing.JFocusOffButton;
import jrx.swing.JImageChangeButton;
import jrx.swing.JInsetsPanel;
import jrx.swing.JSizedLabel;
import jrx.swing.bugfix.JUIBugSplitPane;
import jrx.swing.tooltip.JMultiLineToolTip;
import jrx.util.CToolkit;

/**
 * Bietet verschiedene User-Information im gemeinsamen Statuszeilenbereich an.
 *
 */
public class StatusBar extends JInsetsPanel
                implements ActionListener,
                           ComponentListener{


	// *****************************************************************************
	// konstanten
	// *****************************************************************************

	private static final String TEXT        = "TEXT";
	/**
	 * Card names inside panCenter; sCurrentLayout is only ever set to one of them.
	 */
	private static final String PROGRESSBAR = "PROGRESSBAR";


	// *****************************************************************************
	// objekt-variablen
	// *****************************************************************************

	private JMp3DBUpdateGUI      fMain;
	private String				       sCurrentLayout = TEXT;
	/**
	 * Created with a null layout, so its children need explicit bounds; it stays hidden until
	 * playFile.
	 */
	private JInsetsPanel         panPlayer;
	private JMp3FilePlayer	     player;
	private Mp3ProgressBar	     progBar;
	private CardLayout	         cardLay = new CardLayout(0, 0);
	private JSplitPane           spTime, spText, spProgress;
	/**
	 * Each card has its own application-text label, so each card keeps its own status text.
	 */
	private JSizedLabel	         lblText_Text = new JSizedLabel("", 120, 20);
	private JSizedLabel	         lblText_ProgressBar = new JSizedLabel("", 120, 20);
	private JSizedLabel	         lblTime = new JSizedLabel("", 90, 20);
	private JLabel	    	 	     lblExtraText = new JLabel("");
	private JPanel		    	   panCenter = new JPanel(cardLay);
	private JPanel		    	   panText = new JPanel(new BorderLayout(0, 0));
	private JPanel		    	   panProgressBar = new JPanel(new BorderLayout(0, 0));
	private JImageChangeButton	 butStop = new JImageChangeButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons","stop.gif"),
		  																													CToolkit.getImageIcon("obraren.mp3tool.resources.icons","stop_fix.gif"), false);
	private JImageChangeButton	 butOnTop = new JImageChangeButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons","nail.gif"),
	                                                           	 CToolkit.getImageIcon("obraren.mp3tool.resources.icons","nail_fix.gif"), false);
	private JFocusOffButton      butStopPlayer = new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons","stop.gif"));


	// temp
	private String  				     sVersion, sAppName, sOldTitle;
	/**
	 * bStop is set by the stop button and makes progress updates return false until
	 * showProgressBar or resetStatus clears it; bOnTop flips with each press of the on-top button.
	 */
	private boolean			         bStop, bOnTop;


	// *****************************************************************************
	// konstruktoren
	// *****************************************************************************

	/**
	 * Konstruktor steuert die Statusbar.
	 * @param fMain - mainframe, in dem sich die statusbar befindet.
	 */
	StatusBar(JFrame fMain){

		// super-konstruktor
		super(new BorderLayout(0, 0), new Insets(3, 0, 0, 0));

		// frame anmerken
		this.fMain = (JMp3DBUpdateGUI)fMain;

		// init
		init();
	}


	// *****************************************************************************
	// private methoden
	// *****************************************************************************

	/**
	 * Die Statuszeile wird initialisiert.
	 */
	private void init(){

		// hilfspanel
		JPanel panProgressBar_Tmp = new JPanel(new BorderLayout(0, 0));
		JPanel panAlwaysOnTop = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));


		// temp
		sVersion  = "v 2.2";
		sAppName  = "MP3Tool";
		sOldTitle = "";



		// ************************************************************************
		// komponenten initialisieren
		// ************************************************************************

		// text und time
		lblExtraText = new JLabel(""){
			// Replaces the plain label so that its tool tip is a JMultiLineToolTip, shown at 2,2
			// inside the label rather than near the mouse.
			public JToolTip createToolTip(){
				JMultiLineToolTip tip = new JMultiLineToolTip();
				tip.setComponent(this);
				return tip;
			}
			public Point getToolTipLocation(MouseEvent e){ return new Point(2, 2); }

		};

		// progress-bar mit stopp-button
		progBar = new Mp3ProgressBar(JProgressBar.HORIZONTAL);
		panProgressBar_Tmp.add("Center", progBar);
		panProgressBar_Tmp.add("East", butStop);

		// text- und progressbar-spliter
		spText = new JUIBugSplitPane(JSplitPane.HORIZONTAL_SPLIT, lblText_Text, lblExtraText);
		spProgress = new JUIBugSplitPane(JSplitPane.HORIZONTAL_SPLIT, lblText_ProgressBar, panProgressBar_Tmp);
		// Outer split with the card area on the left and the time label on the right; resize
		// positions its divider.
		spTime = new JUIBugSplitPane(JSplitPane.HORIZONTAL_SPLIT, panCenter, lblTime);

		// text und progress-bar
		panText.add("Center", spText);
		panProgressBar.add("Center", spProgress);
		panCenter.add(TEXT, panText);
		panCenter.add(PROGRESSBAR, panProgressBar);
		// always-on-top
		panAlwaysOnTop.add(butOnTop);

		// player
		panPlayer = new JInsetsPanel(null);
		panPlayer.setVisible(false);


		// ************************************************************************
		// anordnung der komponente
		// ************************************************************************
		if(fMain.getSharedLib() != null) add(panAlwaysOnTop, "West");
		panPlayer.setPreferredSize(new Dimension(300, 50));
		add("North", panPlayer);
		add("Center", spTime);




		// ************************************************************************
		// design-einstellungen der komponente zuweisen
		// ************************************************************************

		// allgemein
		progBar.setStringPainted(true);
		progBar.setBorderPainted(false);
		lblText_Text.setForeground(Color.black);
		if(AdminOptions.isAdminMode()){
			lblText_Text.setOpaque(true);
			lblText_Text.setBackground(new Color(235, 0, 0));
		}
		lblText_Text.setText(" "+sAppName+"   "+sVersion);
		lblText_ProgressBar.setForeground(Color.black);
		lblText_ProgressBar.setText(" "+sAppName+"   "+sVersion);
		lblTime.setForeground(Color.black);
		lblTime.setHorizontalAlignment(JLabel.RIGHT);
		butStop.setPreferredSize(new Dimension(25, 16));
		butOnTop.setPreferredSize(new Dimension(25, 20));
		butOnTop.setHorizontalTextPosition(SwingConstants.LEFT);

		// speziell
		butStopPlayer.setBounds(3, 12, 20, 20);
		butStopPlayer.setBorderPainted(false);
		butStopPlayer.setContentAreaFilled(false);
		lblTime.setBorder(new BevelBorder(BevelBorder.LOWERED));
		panAlwaysOnTop.setBorder(new BevelBorder(BevelBorder.LOWERED));
		lblText_Text.setBorder(new BevelBorder(BevelBorder.LOWERED));
		lblText_ProgressBar.setBorder(new BevelBorder(BevelBorder.LOWERED));
		lblExtraText.setBorder(new BevelBorder(BevelBorder.LOWERED));
		panProgressBar_Tmp.setBorder(new BevelBorder(BevelBorder.LOWERED));
		spText.setDividerSize(1);
		spProgress.setDividerSize(1);
		spTime.setDividerSize(1);
		spText.setBorder(null);
		spProgress.setBorder(null);
		spTime.setBorder(null);
		spText.setContinuousLayout(true);
		spProgress.setContinuousLayout(true);
		spTime.setContinuousLayout(true);


		// ************************************************************************
		// weitere event-listener der komponente hinzufuegen
		// ************************************************************************

		// action-listener
		butStop.addActionListener(this);
		butStopPlayer.addActionListener(this);
		butOnTop.addActionListener(this);

		// component-listener
		addComponentListener(this);


		// ************************************************************************
		// misc.
		// ************************************************************************
		resize();
	}


	// *****************************************************************************
    // event-methoden
    // *****************************************************************************

	/**
	 * Events fuer die Statuszeile abfangen.
	 * @param ae Welches Event?
	 */
	public void actionPerformed(ActionEvent ae){

		Object o = ae.getSource();

		// The stop button disables itself after one press; the flag is then read by
		// updateProgressBar and setString.
		if(o == butStop){
			bStop = true;
			butStop.setEnabled(false);
		}else if(o == butStopPlayer){
			setPlayerVisible(false);
		}else if(o == butOnTop){
			bOnTop = !bOnTop;
			// The native call receives the button's selected state, not bOnTop.
			Mp3ToolLib.setAlwaysOnTop(butOnTop.isSelected());
		}
	}


	/**
	 * Hidden Komponente.
	 * @param ce componentEvent
	 */
	public void componentHidden(ComponentEvent ce){
	}


	/**
	 * Moved Komponente.
	 * @param ce componentEvent
	 */
	public void componentMoved(ComponentEvent ce){
	}


	/**
	 * Reseized Komponente.
	 * @param ce componentEvent
	 */
	public void componentResized(ComponentEvent ce){

		resize();
	}


	/**
	 * shown Komponente.
	 * @param ce componentEvent
	 */
	public void componentShown(ComponentEvent ce){
	}


	// *****************************************************************************
    // methoden
    // *****************************************************************************

	/**
	 * Die Statuszeilen-Teile werden in ihrer groesse aktualisiert.
	 */
	private void resize(){

		// If the panel is not laid out yet, its width is 0, and the divider becomes the configured
		// width minus 138, e.g. 900 gives 762. Otherwise it is the current width minus 130, e.g.
		// 1000 gives 870. A result of exactly 0 leaves the divider unchanged.
		int iWidth = getWidth();
		int iDefWidth;

		// A missing or non-numeric WIDTH property falls back to 900.
		try{ iDefWidth = Integer.parseInt(CPropertyLoader.getAppProperty("WIDTH")); }
		catch(NumberFormatException NFe){ iDefWidth = 900; }


		// pruefen
		if(iWidth == 0) iWidth = iDefWidth - 138;
		else iWidth = iWidth - 130;

		// divider vor der zeitanzeige setzen
		if(spTime != null){
			if(iWidth != 0){
				spTime.setDividerLocation(iWidth);
			}
		}
	}


	/**
	 * Die Statuszeile wird geleert.
	 */
	public void resetStatus(){

		// hauptbereich
		lblText_Text.setText(" "+sAppName+"   "+sVersion);
		lblText_ProgressBar.setText(" "+sAppName+"   "+sVersion);
		lblTime.setText("");
		lblExtraText.setText("");
		// Returns to the text card and clears a pending stop, so the next progress run starts
		// fresh.
		cardLay.show(panCenter, TEXT);
		sCurrentLayout = TEXT;
		bStop = false;
	}

	public void setStatusText(String sText){

		// Writes to the label of the visible card with one leading space, which getStatusText
		// trims off again.
		if(sCurrentLayout.equals(TEXT)) lblText_Text.setText(" "+sText);
		else lblText_ProgressBar.setText(" "+sText);
	}
	public void setStatusExtra(String sExtra){ lblExtraText.setText(" "+sExtra); }
	public void setStatusExtra(String sExtra, boolean bToolTipText){

		lblExtraText.setText(" "+sExtra);
		// With bToolTipText the full text also becomes the tool tip; otherwise any earlier tool
		// tip is removed.
		if(bToolTipText) lblExtraText.setToolTipText(sExtra);
		else lblExtraText.setToolTipText(null);
	}
	public void setStatusTime(String sTime){ lblTime.setText(sTime+" "); }

	/**
	 * Once stop was pressed, returns false without touching the bar so the caller's loop can
	 * abort. Otherwise it also sets the frame title to e.g. "Scanning: 42%", where the suffix is
	 * the bar's string: its percentage unless setString gave other text.
	 */
	public boolean updateProgressBar(int iValue){

		// check-stop
		if(bStop) return false;

		progBar.setValue(iValue);
		progBar.revalidate();
		progBar.repaint();
		updateTitle(getStatusText()+": "+progBar.getString());
		return true;
	}

	public void repaintProgressBar(){

		// Paints the bar at once with its current Graphics instead of queuing a repaint.
		progBar.paintAll(progBar.getGraphics());
	}

	/**
	 * Same stop check as updateProgressBar: after stop was pressed, returns false and ignores the
	 * text.
	 */
	public boolean setString(String sText){

		// check-stop
		if(bStop) return false;

		progBar.setString(sText);
		return true;
	}

	public void hideProgressBar(){

		sCurrentLayout = TEXT;
		cardLay.show(panCenter, sCurrentLayout);
		// Restores the title saved by showProgressBar, or the application name if none was saved,
		// then clears it so the next run saves again.
		updateTitle(sOldTitle);
		sOldTitle = "";
		progBar.setValue(0);
	}

	public void showProgressBar(String sStatusText, int iMaximum, boolean bShowStop){

		// Bereit?
		sCurrentLayout = PROGRESSBAR;
		bStop = false;

		// altes updaten
		if(sOldTitle.equals("")){
			// The frame title is saved only if none is saved yet, so a second showProgressBar
			// before hideProgressBar keeps the original title rather than a progress title.
			sOldTitle = fMain.getTitle();
		}

		// stopp-button einstellen
		butStop.setVisible(bShowStop);
		butStop.setEnabled(bShowStop);
		// The stop button is visible and enabled only when bShowStop is true; it is then reset.
		butStop.reset();

		// infos updaten
		setStatusText(sStatusText);

		// progress-bar fuellen
		progBar.setMaximum(iMaximum);

		// aktivieren
		cardLay.show(panCenter, sCurrentLayout);
	}

	public String getStatusText(){

		// Reads the label on the visible card and trims the padding space added by setStatusText.
		if(sCurrentLayout.equals(TEXT)) return lblText_Text.getText().trim();
		else return lblText_ProgressBar.getText().trim();
	}
	public String getStatusTime(){ return lblTime.getText().trim(); }
	public String getStatusExtra(){ return lblExtraText.getText().trim(); }


	private void updateTitle(String sTitle){

		// An empty title falls back to the application name; otherwise setTitle is called only
		// when the title actually changes.
		if(sTitle.equals("")) fMain.setTitle(sAppName);
		else{
			if(!fMain.getTitle().equals(sTitle)) fMain.setTitle(sTitle);
		}
	}

	public void enableToolTipTextExtra(boolean bEnabled){
		if(bEnabled) lblExtraText.setToolTipText(lblExtraText.getText());
		else lblExtraText.setToolTipText(null);
	}

	public void playFile(String sFilename){

		// Previous components are removed and the old player is stopped before a new player for
		// sFilename and the stop button are added.
		panPlayer.removeAll();
		panPlayer.setVisible(true);
		if(player!=null) player.stop();
		player = new JMp3FilePlayer(sFilename);
		panPlayer.add(player);
		panPlayer.add(butStopPlayer);
		panPlayer.validate();
		panPlayer.repaint();
	}
	public void setPlayerVisible(boolean bVisible){
		// Whatever bVisible is, a running player is stopped and the reference dropped.
		panPlayer.setVisible(bVisible);
		if(player!=null){
			player.stop();
			player = null;
		}
	}
}
