/*
 * Builds the system panel, listing each card reader from the model's name-to-presence map beside
 * whether a card is present.
 */
package view.tree.node;

import static controller.Application.tr;

import java.util.Iterator;
import java.util.LinkedHashMap;

import model.MSystem;

import view.component.VFormPanel;
import view.component.VInfoPanel;

public class VSystem
	extends VInfoPanel
{
	public VSystem(MSystem system)
	{
		setHeader(tr("system"));
		
		LinkedHashMap<String, Boolean> info = system.getInfo();
		
		// If there is any card reader
		if(info.size() > 0)
		{
			VFormPanel infoPanel = new VFormPanel();
			infoPanel.addRowHeader(tr("card.reader"), tr("card.availability"));
			
			// Rows follow the map's insertion order. With no readers, the panel shows only its
			// header.
			Iterator<String> it = info.keySet().iterator();
			while(it.hasNext())
			{
				String name = it.next();
				boolean cardPresent = info.get(name);
				if(cardPresent)
				{
					infoPanel.addRow(name, tr("exist"));
				}
				else
				{
					infoPanel.addRow(name, tr("does.not.exist"));
				}
			}
			body.add(infoPanel);
		}
	}
}
