/*
 * Shows each list element, which must be a JCheckBox, as that checkbox itself and flips its state
 * on each mouse press; the model's checkboxes hold the checked state.
 */
package de.zalronix.agentursteuerung.ui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Liste, deren Elemente Checkboxen sind (z.B. JCheckboxWithObject). Ein Klick schaltet die
 * angeklickte Checkbox um.
 */
public class JCheckBoxList extends JList {

	private static final long serialVersionUID = 1L;

	public JCheckBoxList() {
		setCellRenderer(new CellRenderer());
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				int index = locationToIndex(e.getPoint());

				// locationToIndex returns -1 only for an empty list, so a press below the last row
				// toggles the nearest cell.
				if (index != -1) {
					JCheckBox checkbox = (JCheckBox) getModel().getElementAt(index);
					checkbox.setSelected(!checkbox.isSelected());
					// The checkbox only serves as a stamp and is not shown as a child, so the list
					// must repaint itself to show the change.
					repaint();
				}
			}
		});
	}

	class CellRenderer implements ListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			// List selection and focus are ignored; any non-JCheckBox element throws
			// ClassCastException.
			JCheckBox checkbox = (JCheckBox) value;
			return checkbox;
		}
	}
}
