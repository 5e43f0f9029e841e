/*
 * Builds an information panel for one card reader. The panel has a form with the reader's name and
 * whether a card is inserted. Only when a card is present does it add a second section with the
 * card type and, for a recognized card, its version.
 */
package view.tree.node;

import static controller.Application.tr;

import model.MCardReader;

import view.component.VFormPanel;
import view.component.VHeading1;
import view.component.VInfoPanel;

public class VCardReader
	extends VInfoPanel
{
	public VCardReader(MCardReader cardReader)
	{
		setHeader(tr("card.reader"));
		addSpace(10);
		
		VFormPanel infoPanel = new VFormPanel();
		infoPanel.addRow(tr("name"), cardReader.getName());
		
		if(cardReader.isCardPresent())
		{
			infoPanel.addRow(tr("card.availability") + " ?", tr("exist"));
		}
		else
		{
			infoPanel.addRow(tr("card.availability") + " ?", tr("does.not.exist"));
		}
		
		body.add(infoPanel);
		
		// If card is availble on reader
		if(cardReader.isCardPresent())
		{
			body.add(new VHeading1(tr("smart.card")));	
			
			VFormPanel cardPanel = new VFormPanel();
			
			// An unrecognized card gets an unknown type and no version row.
			if(cardReader.isRecognizedCardPresent())
			{
				cardPanel.addRow(tr("card.type"), "Akis");	
				cardPanel.addRow(tr("card.version"), cardReader.getCardVersion());
			}
			else
			{
				cardPanel.addRow(tr("card.type"), tr("unknown"));
			}
			
			body.add(cardPanel);
		}
	}
}
