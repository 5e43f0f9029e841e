/*
 * Picks the icon for each node of a Swing tree by the type of the node's user object, after the
 * default renderer has set the text, colours and its standard icon. Checks run in order, so a user
 * object whose string form is "3f00" gets the closed-folder icon whatever its class. Objects
 * matching no branch, data objects among them, keep the default icon.
 */
package view;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import model.MCardReader;
import model.MIcon;
import model.MSystem;
import model.token.MTokenCertificate;
import model.token.MTokenPrivateKey;
import model.token.MTokenPublicKey;
import model.token.MTokenSecretKey;

public class VTreeCellRenderer extends DefaultTreeCellRenderer {

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) 
	{
	      super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
          MIcon i = MIcon.getInstance();
         
          // Every node value is assumed to be a DefaultMutableTreeNode; the cast throws for any
          // other TreeNode.
          Object userObject = ((DefaultMutableTreeNode)value).getUserObject();
          
          if (userObject.toString().equals("3f00")){
	          setIcon(this.getDefaultClosedIcon());
          }
          else if (userObject instanceof MSystem) {
	          setIcon(i.SYSTEM);
          }
          else if (userObject instanceof MCardReader) {
	          MCardReader cr = (MCardReader)userObject;
	          
  			  // A card in the reader gives the same icon whether or not it is recognized; only an
  			  // empty reader gets a different one.
  			  if (cr.isRecognizedCardPresent())
  				  this.setIcon(i.CARD_READER_WITH_CARD);
  			  else if (cr.isCardPresent())
  				  this.setIcon(i.CARD_READER_WITH_CARD);
  			  else
  				  this.setIcon(i.CARD_READER_WITHOUT_CARD);
          } 
          else if (userObject instanceof MTokenCertificate) {
        	  if (((MTokenCertificate)userObject).isDefault())
        		  this.setIcon(i.CERTIFICATE_DEFAULT);
        	  else
        		  this.setIcon(i.CERTIFICATE);
          } 
          else if (userObject instanceof MTokenPublicKey) {
        	  this.setIcon(i.PUBLIC_KEY);
          } 
          else if (userObject instanceof MTokenPrivateKey) {
        	  this.setIcon(i.PRIVATE_KEY);
          } 
          else if (userObject instanceof MTokenSecretKey) {
        	  this.setIcon(i.SECRET_KEY);
          }

		return this;
	}
	
}
