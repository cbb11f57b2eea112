package de.zalronix.agentursteuerung.monitoring.table;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jdesktop.swingx.JXTable;

/**
 * Eigene Action, um die selektierten Zeilen einer JXTable
 * in die System-Zwischenablage zu kopieren
 */
public class ExcelAdapter implements ActionListener {
	
	private JXTable table;
	private StringSelection stsel;
	private Clipboard system;

	/**
	 * The Excel Adapter is constructed with a
	 * JTable on which it enables Copy.
	 * */
	public ExcelAdapter(JXTable tablev) {
		table = tablev;
	}

	/**
	 * Copies the column names and the selected rows, tab separated,
	 * to the system clipboard. Used by the ActionListener
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Reacts only to the "Copy" command, which the monitoring tables bind to Ctrl+C.
		if (e.getActionCommand().compareTo("Copy") == 0) {
			StringBuffer sbf = new StringBuffer();
			
			int[] rows = table.getSelectedRows();
			// With no selection the clipboard keeps its previous content.
			if (rows.length==0) {
				return;
			}
				/* Get Table Columns */ 
				int columns = table.getColumnModel().getColumnCount();
				/* Table Columnnames schreiben */ 
				for(		   int i = 0   ; i < columns ;   i++   ) {
					// Every cell is followed by a tab, including the last one in a line. Names and
					// values are read by view index, so the text follows the visible column order
					// and the current sort.
					sbf.append(table.getColumnName(i)+"\t");
				}
				sbf.append("\n");
				/* Werte der Rows kopieren */
				for (int row : rows) {
					for (int col = 0; col < columns; col++) {
						sbf.append(table.getValueAt(row, col) + "\t");
					}
					sbf.append("\n");
					// The clipboard is set after each row with all text so far, so its final
					// content holds the header plus every selected row.
					stsel = new StringSelection(sbf.toString());
					system = Toolkit.getDefaultToolkit().getSystemClipboard();
					try {
						system.setContents(stsel, stsel);
					}
					catch (Exception ex) {
						/* Zwischenablage belegt: nach kurzer Pause erneut versuchen */
						try {
							// One retry after 100 ms. A second failure of setContents is not
							// caught by the handlers below and reaches the caller.
							Thread.sleep(100);
							system.setContents(stsel, stsel);
						}
						catch (ExceptionInInitializerError exa) {
							exa.printStackTrace();
						}
						catch (InterruptedException exb) {
							exb.printStackTrace();
						}
					}
				}
		}
	}
}
