/*
 * Keeps at least one check box of a group selected. Each box added through add(JCheckBox) reports
 * its clicks here, and a click that leaves none selected re-selects the clicked box. Boxes are
 * tracked in this class's own vector, not in ButtonGroup's list.
 */
package obraren.mp3tool.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;

public class ID3CheckBoxGroup extends ButtonGroup implements ActionListener
{
   private Vector   vCheckBoxes = new Vector();

   public void actionPerformed(ActionEvent ae)
   {
      // This runs after the click has toggled the box, so a count of zero means this click cleared
      // the last selected box.
      if (getCheckedBoxes() == 0)
         ((JCheckBox)ae.getSource()).setSelected(true);
   }
   
   private int getCheckedBoxes()
   {
      int         iAnzahl = 0;
      Enumeration en = vCheckBoxes.elements();
      
      while (en.hasMoreElements())
      {
         if (((JCheckBox)en.nextElement()).isSelected())
            iAnzahl++;
      }

      return iAnzahl;
   }
   
   public void add(JCheckBox cbx)
   {
      cbx.addActionListener(this);
      vCheckBoxes.add(cbx);
   }
   
}
