/*
 * Draws a full-screen menu whose entries come from one of two MenuText label and description sets,
 * each shown as a wrapped description, a background image marking the highlighted entry and a
 * label, and maps key and touch input to actions. setAlternateMode swaps the text set and also
 * changes what each index does in handleSelection, which either calls emailForm.show with true or
 * false or runs AppFacade.checkUpdate. paint computes itemSpacing, which the pointer handlers
 * reuse to find the touched row. Two helpers pass registration state to and from AppSettings.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class RegistrationCanvas extends Canvas {
   private Font plainFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   private Font boldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
   protected AdEngine engine;
   protected MenuController emailForm;
   private Image selectedImage;
   private Image normalImage;
   /**
    * Chooses both the MenuText text set and how handleSelection maps indexes; changed only through
    * setAlternateMode.
    */
   private boolean alternateMode = false;
   private int selectedIndex = 0;
   private String[] labels;
   private String[] descriptions;
   /**
    * Layout written by paint: itemSpacing is the row height and itemY the bottom of the row being
    * drawn; the pointer handlers read itemSpacing.
    */
   private int itemY = 0;
   private int itemSpacing = 0;

   RegistrationCanvas(AdEngine engine) {
      this.engine = engine;
      this.setFullScreenMode(true);

      try {
         this.selectedImage = Image.createImage("/newMigitalEngine/registration/menu1.png");
         this.normalImage = Image.createImage("/newMigitalEngine/registration/menu2.png");
         // On screens wider than 330 both images are rescaled to 300 pixels wide and 5 pixels
         // taller; a failed load is only printed, leaving any image that was not created null.
         if (this.getWidth() > 330) {
            this.selectedImage = BangoBillingForm.scaleImage(this.selectedImage, 300, this.selectedImage.getHeight() + 5);
            this.normalImage = BangoBillingForm.scaleImage(this.normalImage, 300, this.normalImage.getHeight() + 5);
         }
      } catch (IOException e) {
         System.out.println(" In Reg page image loading : " + e);
      } catch (Exception e) {
         System.out.println(" In Reg page image loading : " + e);
      }

      // The menu controller is given this canvas, and the default text set is used until
      // setAlternateMode switches it.
      this.emailForm = new MenuController(this);
      this.labels = MenuText.defaultLabels;
      this.descriptions = MenuText.defaultDescriptions;
      this.itemY = 0;
   }

   /**
    * serviceRepaints blocks until the requested paint has run, so the new texts are on screen when
    * this returns.
    */
   public final void setAlternateMode(boolean alternateMode) {
      this.alternateMode = alternateMode;
      if (this.alternateMode) {
         this.labels = MenuText.alternateLabels;
         this.descriptions = MenuText.alternateDescriptions;
      } else {
         this.labels = MenuText.defaultLabels;
         this.descriptions = MenuText.defaultDescriptions;
      }

      this.repaint();
      this.serviceRepaints();
   }

   protected final void paint(Graphics graphics) {
      graphics.setColor(16777215);
      graphics.setFont(this.plainFont);
      graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
      graphics.setColor(3355443);
      graphics.fillRoundRect(2, 2, this.getWidth() - 4, this.getHeight() - 4, 20, 20);
      graphics.setColor(16777215);
      // Screens over 240 tall split the height into three rows and draw every entry, e.g. 320
      // pixels give rows of 106.
      if (this.getHeight() > 240) {
         this.itemSpacing = this.getHeight() / 3;
         this.itemY = this.itemSpacing;

         for(int index = 0; index < this.labels.length; ++index) {
            graphics.setColor(16777215);
            graphics.setFont(this.boldFont);
            // The description is wrapped to the box width and drawn from the top of the row, one
            // bold line height per line, starting half a line down.
            String[] lines = wrapText(this.descriptions[index], this.boldFont, this.getWidth() - 4);

            for(int line = 0; line < lines.length; ++line) {
               graphics.drawString(lines[line], this.getWidth() / 2, index * this.itemSpacing + line * this.boldFont.getHeight() + this.boldFont.getHeight() / 2, 17);
            }

            if (this.selectedIndex == index) {
               // The image's top sits at the middle of the row, itemY - itemSpacing/2, e.g. 106 -
               // 53 = 53 for the first row.
               graphics.drawImage(this.selectedImage, this.getWidth() / 2, this.itemY - this.itemSpacing / 2, 17);
            } else {
               graphics.drawImage(this.normalImage, this.getWidth() / 2, this.itemY - this.itemSpacing / 2, 17);
            }

            graphics.setFont(this.plainFont);
            graphics.setColor(16777215);
            // Adding half the image height minus half the font height vertically centers the label
            // on the image.
            graphics.drawString(this.labels[index], this.getWidth() / 2, this.itemY - this.itemSpacing / 2 + (this.selectedImage.getHeight() / 2 - this.plainFont.getHeight() / 2), 17);
            // A divider marks the row's bottom before itemY moves on to the next row.
            graphics.drawLine(0, this.itemY, this.getWidth(), this.itemY);
            this.itemY += this.itemSpacing;
         }
      } else {
         // Short screens use rows of height/2 - height/9, e.g. 240/2 - 240/9 = 120 - 26 = 94.
         this.itemSpacing = this.getHeight() / 2 - this.getHeight() / 9;
         this.itemY = this.itemSpacing;
         int index;
         int line;
         String[] lines;
         if (this.labels.length == 3) {
            // only two items fit; the third label is drawn in the bottom right corner
            for(index = 0; index < this.labels.length - 1; ++index) {
               graphics.setColor(16777215);
               graphics.setFont(this.boldFont);
               lines = wrapText(this.descriptions[index], this.boldFont, this.getWidth() - 4);

               for(line = 0; line < lines.length; ++line) {
                  graphics.drawString(lines[line], this.getWidth() / 2, index * this.itemSpacing + line * this.boldFont.getHeight() + this.boldFont.getHeight() / 2, 17);
               }

               if (this.selectedIndex == index) {
                  graphics.drawImage(this.selectedImage, this.getWidth() / 2, this.itemY - this.itemSpacing / 2, 17);
               } else {
                  graphics.drawImage(this.normalImage, this.getWidth() / 2, this.itemY - this.itemSpacing / 2, 17);
               }

               graphics.setFont(this.plainFont);
               graphics.setColor(16777215);
               graphics.drawString(this.labels[index], this.getWidth() / 2, this.itemY - this.itemSpacing / 2 + (this.selectedImage.getHeight() / 2 - this.plainFont.getHeight() / 2), 17);
               graphics.drawLine(0, this.itemY, this.getWidth(), this.itemY);
               this.itemY += this.itemSpacing;
            }

            graphics.setColor(16777215);
            // With rows of 94, a touch between y 188 and the screen bottom selects index 2 in
            // pointerPressed, and key -7 runs it directly when the width is over 240.
            graphics.drawString(this.labels[2], this.getWidth() - 4, this.getHeight() - 4, 40);
         } else if (this.labels.length == 2) {
            // Two entries both get full rows.
            for(index = 0; index < this.labels.length; ++index) {
               graphics.setColor(16777215);
               graphics.setFont(this.boldFont);
               lines = wrapText(this.descriptions[index], this.boldFont, this.getWidth() - 4);

               for(line = 0; line < lines.length; ++line) {
                  graphics.drawString(lines[line], this.getWidth() / 2, index * this.itemSpacing + line * this.boldFont.getHeight() + this.boldFont.getHeight() / 2, 17);
               }

               if (this.selectedIndex == index) {
                  graphics.drawImage(this.selectedImage, this.getWidth() / 2, this.itemY - this.itemSpacing / 2, 17);
               } else {
                  graphics.drawImage(this.normalImage, this.getWidth() / 2, this.itemY - this.itemSpacing / 2, 17);
               }

               graphics.setFont(this.plainFont);
               graphics.setColor(16777215);
               graphics.drawString(this.labels[index], this.getWidth() / 2, this.itemY - this.itemSpacing / 2 + (this.selectedImage.getHeight() / 2 - this.plainFont.getHeight() / 2), 17);
               graphics.drawLine(0, this.itemY, this.getWidth(), this.itemY);
               this.itemY += this.itemSpacing;
            }
         }
      }

   }

   /**
    * Passes the flag, email and IMEI straight to AppSettings.writeRegistrationDB.
    */
   protected final void saveRegistration(boolean registered, String email, String imei) {
      AppSettings.writeRegistrationDB(registered, email, imei);
   }

   /**
    * Reads the stored registration record before returning AppSettings.registered.
    */
   protected final boolean isRegistered() {
      AppSettings.readRegistrationDB();
      return AppSettings.registered;
   }

   protected final void pointerPressed(int x, int y) {
      // Tests three rows of itemSpacing height whatever the number of entries, ignoring 2 pixels
      // at each side; before the first paint itemSpacing is 0, so no row matches.
      for(int index = 0; index < 3; ++index) {
         if (x > 2 && x < this.getWidth() - 2 && y > index * this.itemSpacing && y < index * this.itemSpacing + this.itemSpacing) {
            this.selectedIndex = index;
         }
      }

      this.repaint();
   }

   protected final void pointerReleased(int x, int y) {
      // Any release inside the three-row band runs the index chosen on press, not the row under
      // the release, e.g. with rows of 94 a release at y 150 runs whatever was picked on press.
      if (x > 2 && x < this.getWidth() - 2 && y > 0 && y < 3 * this.itemSpacing) {
         this.handleSelection(this.selectedIndex);
      }

      this.repaint();
   }

   /**
    * Drags are ignored, so the selection only changes on press.
    */
   protected final void pointerDragged(int x, int y) {
   }

   private void handleSelection(int index) {
      // Alternate mode maps 0 and 1 to the email form with true and false and 2 to an update
      // check; default mode maps 0 to the form with true and 1 to the update check, and other
      // indexes do nothing.
      if (this.alternateMode) {
         if (index == 0) {
            this.emailForm.show(true);
            return;
         }

         if (index == 1) {
            this.emailForm.show(false);
            return;
         }

         if (index == 2) {
            AppFacade.checkUpdate();
            return;
         }
      } else if (index == 0) {
         this.emailForm.show(true);
         return;
      } else if (index == 1) {
         AppFacade.checkUpdate();
      }

   }

   protected final void keyPressed(int keyCode) {
      switch (keyCode) {
         case -7:
            // Jumps straight to the third entry, only on screens wider than 240 that have three
            // labels.
            if (this.getWidth() > 240 && this.labels.length == 3) {
               this.handleSelection(2);
            }
            break;
         case -6:
         case -5:
         case KEY_NUM5:
            this.handleSelection(this.selectedIndex);
            break;
         case -2:
         case KEY_NUM8:
            // Tall screens cycle through indexes 0 to 2, short ones through 0 and 1, e.g. down
            // from 1 on a short screen wraps to 0.
            if (this.getHeight() > 240) {
               ++this.selectedIndex;
               if (this.selectedIndex > 2) {
                  this.selectedIndex = 0;
               }
               break;
            }

            ++this.selectedIndex;
            if (this.selectedIndex > 1) {
               this.selectedIndex = 0;
            }
            break;
         case -1:
         case KEY_NUM2:
            if (this.getHeight() > 240) {
               --this.selectedIndex;
               if (this.selectedIndex < 0) {
                  this.selectedIndex = 2;
               }
               break;
            }

            --this.selectedIndex;
            if (this.selectedIndex < 0) {
               this.selectedIndex = 1;
            }
      }

      this.repaint();
   }

   // Splits the text into lines no wider than maxWidth; a ">" word forces a line break
   private static String[] wrapText(String text, Font font, int maxWidth) {
      // Text of five characters or fewer is returned as one line without measuring, e.g. "Go"
      // gives {"Go"}.
      if (text.length() > 5) {
         Vector lines = new Vector();
         StringBuffer current = new StringBuffer();
         int start = 0;
         int end;
         // end is the index of the next space (char 32), or the text length for the last word;
         // start is the first character of the current word.
         if ((end = text.indexOf(32)) == -1) {
            end = text.length();
         }

         int lineWidth = 0;
         int spaceWidth = font.stringWidth(" ");

         while(true) {
            while(end != -1) {
               String word = text.substring(start, end);
               int wordWidth = font.stringWidth(word);
               if (word.equals(">")) {
                  word = text.substring(start + 1, end);
                  end += 3;
                  lines.addElement(current.toString());
                  current.delete(0, current.length());
                  current.setLength(0);
                  lineWidth = 0;
               }

               // lineWidth becomes the width of the line if this word were added, counting a
               // separating space when the line is not empty.
               lineWidth += wordWidth;
               if (current.length() > 0) {
                  lineWidth += spaceWidth;
               }

               // A word that overflows a non-empty line emits that line and starts the next one,
               // e.g. maxWidth 50, words 30 wide and space 5 give 65, so the second word moves
               // down with lineWidth 30; a single word wider than maxWidth still gets its own
               // line.
               if (current.length() > 0 && lineWidth > maxWidth) {
                  lines.addElement(current.toString());
                  current.setLength(0);
                  current.append(word);
                  lineWidth = wordWidth;
               } else {
                  if (current.length() > 0) {
                     current.append(' ');
                  }

                  current.append(word);
               }

               // Stops after the last word; otherwise start moves past the space and the next
               // space is searched from there.
               if (end == text.length()) {
                  break;
               }

               start = end + 1;
               if ((end = text.indexOf(32, start)) == -1) {
                  end = text.length();
               }
            }

            // The last partial line is kept, then the Vector is copied into the returned array.
            if (current.length() > 0) {
               lines.addElement(current.toString());
            }

            String[] result = new String[lines.size()];
            lines.copyInto(result);
            return result;
         }
      } else {
         return new String[]{text};
      }
   }
}
