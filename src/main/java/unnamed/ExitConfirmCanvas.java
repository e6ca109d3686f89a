/*
 * Draws a full-screen exit confirmation box with the title, a question and a row of Ok, Cancel
 * and, when AppFacade reports free apps, a third button, and routes key and touch input to the
 * chosen action. buildButtons has to run before the first paint or input event, because painting,
 * the pointer handlers and keyPressed all index buttonLabels. paint also stores the button row
 * position and sizes, which the pointer handlers reuse as hit boxes, so touches follow the last
 * drawn layout. The highlighted index is static and shared across instances; Ok leads to an
 * upgrade check or exit, Cancel back to the engine menu.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class ExitConfirmCanvas extends Canvas {
   private AdEngine engine;
   /**
    * Height of the rounded box, chosen once in the constructor from the screen height.
    */
   private int boxHeight = 0;
   private Font headerFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
   private Font buttonFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   private Font selectedFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
   private String questionPrefix = "Do you really ";
   private String questionSuffix = "want to exit?";
   /**
    * Static, so every instance shares one highlight and it keeps its value after the dialog is
    * left; only Cancel resets it to 0.
    */
   protected static int selectedIndex = 0;
   private String[] buttonLabels;
   /**
    * Layout values written by paint and read back by the pointer handlers: buttonsY ends as the
    * top of the button row and buttonsX as its left edge.
    */
   private int buttonHeight;
   private int buttonWidth;
   private int buttonsX;
   private int buttonsY;

   public ExitConfirmCanvas(AdEngine engine) {
      this.engine = engine;
      this.setFullScreenMode(true);

      try {
         // Example: a 400-pixel-tall screen gets a 160-pixel box, a 320-pixel one a 110-pixel box.
         if (this.getHeight() > 360) {
            this.boxHeight = 160;
         } else {
            this.boxHeight = 110;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      // The question is kept in two halves so paint can put them on two lines or join them into
      // one on wide screens.
      this.questionPrefix = "Do you really ";
      this.questionSuffix = "want to exit?";
   }

   /**
    * With free apps the third label is the title from AppFacade, otherwise there are only two;
    * paint and every input handler index this array, so it must be filled before the canvas is
    * shown or touched.
    */
   public final void buildButtons() {
      System.out.println("In set Command");
      if (AppFacade.hasFreeApps()) {
         this.buttonLabels = new String[3];
         this.buttonLabels[0] = "Ok";
         this.buttonLabels[1] = "Cancel";
         this.buttonLabels[2] = AppFacade.getFreeAppsTitle();
      } else {
         this.buttonLabels = new String[2];
         this.buttonLabels[0] = "Ok";
         this.buttonLabels[1] = "Cancel";
      }
   }

   /**
    * Below 160 pixels wide, each button is sized to its own label and packed from the left;
    * otherwise all buttons share one width. In both layouts buttonsY walks down through title,
    * divider, question and second divider, then is reset to a fixed spot near the box bottom for
    * the buttons.
    */
   public final void paint(Graphics graphics) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
      if (this.getWidth() < 160) {
         // Centers the box vertically, e.g. 220/2 - 110/2 = 55 for a 220-pixel screen and a
         // 110-pixel box.
         this.buttonsY = this.getHeight() / 2 - this.boxHeight / 2;
         graphics.setColor(7631216);
         graphics.fillRoundRect(0, this.buttonsY, this.getWidth(), this.boxHeight, 20, 20);
         graphics.setColor(0);
         graphics.setFont(this.selectedFont);
         this.buttonsY += 2;
         graphics.drawString(AdEngine.appTitle, this.getWidth() / 2, this.buttonsY, 17);
         graphics.setColor(255, 255, 255);
         graphics.drawLine(0, this.buttonsY + this.selectedFont.getHeight() + 1, this.getWidth(), this.buttonsY + this.selectedFont.getHeight() + 1);
         graphics.setColor(0);
         // Skips the title and its divider, then adds half a font height of space before the
         // question.
         this.buttonsY = this.buttonsY + this.selectedFont.getHeight() + 2;
         this.buttonsY += this.selectedFont.getHeight() / 2;
         graphics.setFont(this.selectedFont);
         graphics.drawString(this.questionPrefix, this.getWidth() / 2, this.buttonsY, 17);
         this.buttonsY += this.selectedFont.getHeight();
         graphics.drawString(this.questionSuffix, this.getWidth() / 2, this.buttonsY, 17);
         this.buttonsY += this.buttonFont.getHeight() / 2;
         graphics.setColor(255, 255, 255);
         graphics.drawLine(0, this.buttonsY + this.buttonFont.getHeight() + 1, this.getWidth(), this.buttonsY + this.buttonFont.getHeight() + 1);
         // The button row is placed two font heights above the box bottom, independent of how tall
         // the text above it turned out.
         this.buttonsY = this.getHeight() / 2 + this.boxHeight / 2 - (this.buttonFont.getHeight() << 1);
         this.buttonHeight = this.buttonFont.getHeight() + 4;
         // widths of the buttons, used to place each button after the previous ones
         int[] widths;
         // Three buttons start 2 pixels from the edge to fit; two start a tenth of the width in.
         if (AppFacade.hasFreeApps()) {
            // Each entry is the label measured in the bold font plus 6 pixels of padding.
            widths = new int[]{this.selectedFont.stringWidth(this.buttonLabels[0]) + 6, this.selectedFont.stringWidth(this.buttonLabels[1]) + 6, this.selectedFont.stringWidth(this.buttonLabels[2]) + 6};
            this.buttonsX = 2;
         } else {
            widths = new int[]{this.selectedFont.stringWidth(this.buttonLabels[0]) + 6, this.selectedFont.stringWidth(this.buttonLabels[1]) + 6};
            this.buttonsX = this.getWidth() / 10;
         }

         for(int index = 0; index < this.buttonLabels.length; ++index) {
            if (selectedIndex == index) {
               graphics.setFont(this.buttonFont);
               graphics.setColor(255, 255, 255);
               this.buttonWidth = this.buttonFont.stringWidth(this.buttonLabels[index]) + 6;
               int offset = 0;

               // Sums the widths of earlier buttons; index << 1 then adds a 2-pixel gap per
               // earlier button, e.g. widths 20 and 40 put button 2 at buttonsX + 60 + 4.
               for(int prev = 0; prev < index; ++prev) {
                  offset += widths[prev];
               }

               graphics.fillRoundRect(this.buttonsX + offset + (index << 1), this.buttonsY - 2, this.buttonWidth, this.buttonHeight, 5, 5);
               graphics.setColor(0);
               // Centers the label in its box: half the box width minus half the text width, added
               // to the box's left edge.
               int textX = this.buttonWidth / 2 - this.buttonFont.stringWidth(this.buttonLabels[index]) / 2;
               graphics.drawString(this.buttonLabels[index], textX + this.buttonsX + offset + (index << 1), this.buttonsY, 20);
            } else {
               graphics.setFont(this.buttonFont);
               graphics.setColor(3355443);
               // Same width rule as the widths array, so later buttons' offsets line up with this
               // box.
               this.buttonWidth = this.selectedFont.stringWidth(this.buttonLabels[index]) + 6;
               int offset = 0;

               for(int prev = 0; prev < index; ++prev) {
                  offset += widths[prev];
               }

               graphics.fillRoundRect(this.buttonsX + offset + (index << 1), this.buttonsY - 2, this.buttonWidth, this.buttonHeight, 5, 5);
               graphics.setColor(255, 255, 255);
               int textX = this.buttonWidth / 2 - this.buttonFont.stringWidth(this.buttonLabels[index]) / 2;
               graphics.drawString(this.buttonLabels[index], textX + this.buttonsX + offset + (index << 1), this.buttonsY, 20);
            }
         }
      } else {
         this.buttonsY = this.getHeight() / 2 - this.boxHeight / 2;
         graphics.setColor(7631216);
         graphics.fillRoundRect(0, this.buttonsY, this.getWidth(), this.boxHeight, 20, 20);
         graphics.setColor(0);
         graphics.setFont(this.headerFont);
         this.buttonsY += 2;
         graphics.drawString(AdEngine.appTitle, this.getWidth() / 2, this.buttonsY, 17);
         graphics.setColor(255, 255, 255);
         graphics.drawLine(0, this.buttonsY + this.headerFont.getHeight() + 1, this.getWidth(), this.buttonsY + this.headerFont.getHeight() + 1);
         graphics.setColor(0);
         this.buttonsY = this.buttonsY + this.headerFont.getHeight() + 2;
         this.buttonsY += this.selectedFont.getHeight() / 2;
         graphics.setFont(this.selectedFont);
         // Above 220 pixels wide the question fits on one line; otherwise its two halves are
         // stacked.
         if (this.getWidth() > 220) {
            graphics.drawString(this.questionPrefix + this.questionSuffix, this.getWidth() / 2, this.buttonsY, 17);
         } else {
            graphics.drawString(this.questionPrefix, this.getWidth() / 2, this.buttonsY, 17);
            this.buttonsY += this.selectedFont.getHeight();
            graphics.drawString(this.questionSuffix, this.getWidth() / 2, this.buttonsY, 17);
         }

         this.buttonsY += this.buttonFont.getHeight() / 2;
         graphics.setColor(255, 255, 255);
         graphics.drawLine(0, this.buttonsY + this.buttonFont.getHeight() + 1, this.getWidth(), this.buttonsY + this.buttonFont.getHeight() + 1);
         // Here the button row sits one and a half font heights above the box bottom.
         this.buttonsY = this.getHeight() / 2 + this.boxHeight / 2 - (this.buttonFont.getHeight() + this.buttonFont.getHeight() / 2);
         this.buttonHeight = this.buttonFont.getHeight() + 4;
         // Every button takes the width of the last label plus 4; the row starts a 22nd of the
         // width in on screens under 220 wide and a 15th otherwise.
         if (this.getWidth() < 220) {
            this.buttonWidth = this.buttonFont.stringWidth(this.buttonLabels[this.buttonLabels.length - 1]) + 4;
            this.buttonsX = this.getWidth() / 22;
         } else {
            this.buttonWidth = this.buttonFont.stringWidth(this.buttonLabels[this.buttonLabels.length - 1]) + 4;
            this.buttonsX = this.getWidth() / 15;
         }

         // With only two buttons the row is shifted right by half the width of the text "Free
         // Apps", moving the pair toward the middle.
         if (!AppFacade.hasFreeApps()) {
            this.buttonsX += this.buttonFont.stringWidth("Free Apps") / 2;
         }

         // Buttons are at least a quarter of the screen wide, e.g. on a 240-pixel screen a
         // 40-pixel width is raised to 60.
         int minWidth = this.getWidth() / 4;
         if (this.buttonWidth < minWidth) {
            this.buttonWidth = minWidth;
         }

         for(int index = 0; index < this.buttonLabels.length; ++index) {
            if (selectedIndex == index) {
               graphics.setFont(this.selectedFont);
               graphics.setColor(255, 255, 255);
               // Button i starts at buttonsX + i * buttonWidth + 2i; the pointer handlers use the
               // same formula as their hit test.
               graphics.fillRoundRect(this.buttonsX + this.buttonWidth * index + (index << 1), this.buttonsY - 2, this.buttonWidth, this.buttonHeight, 5, 5);
               graphics.setColor(0);
               int textX = this.buttonWidth / 2 - this.selectedFont.stringWidth(this.buttonLabels[index]) / 2;
               graphics.drawString(this.buttonLabels[index], textX + this.buttonsX + this.buttonWidth * index + (index << 1), this.buttonsY, 20);
            } else {
               graphics.setFont(this.buttonFont);
               graphics.setColor(3355443);
               graphics.fillRoundRect(this.buttonsX + this.buttonWidth * index + (index << 1), this.buttonsY - 2, this.buttonWidth, this.buttonHeight, 5, 5);
               graphics.setColor(255, 255, 255);
               int textX = this.buttonWidth / 2 - this.buttonFont.stringWidth(this.buttonLabels[index]) / 2;
               graphics.drawString(this.buttonLabels[index], textX + this.buttonsX + this.buttonWidth * index + (index << 1), this.buttonsY, 20);
            }
         }
      }

   }

   // 0 = Ok, 1 = Cancel, 2 = extra option
   private void handleAction(int action) {
      // The upgrade settings are reloaded first; when upgradeLimit is 0 or 2 and offerUpgrade
      // returns true the app stays open, otherwise it exits, and any exception here also ends in
      // exitApp.
      if (action == 0) {
         try {
            AppSettings.readUpgradeDB();
            if (AppSettings.upgradeLimit == 0 || AppSettings.upgradeLimit == 2) {
               if (!AppFacade.offerUpgrade()) {
                  this.exitApp();
               }
               return;
            }

            this.exitApp();
         } catch (Exception e) {
            e.printStackTrace();
            this.exitApp();
         }
      } else if (action == 1) {
         try {
            // Clearing the shared index means Ok is highlighted the next time the dialog is shown.
            selectedIndex = 0;
            this.engine.returnToMenu();
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else if (action == 2) {
         try {
            // Index 2 exists only when buildButtons found free apps.
            AppFacade.showFreeApps();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * When AppFacade reports the engine ready, the exit goes through a full-screen ad call with
    * null and true; otherwise AdEngine.quitApp is called directly.
    */
   private void exitApp() {
      if (AppFacade.isEngineReady()) {
         AppFacade.showFullScreenAd(null, true);
      } else {
         AdEngine.quitApp();
      }

   }

   /**
    * On screens at least 160 wide, a release inside a button's box selects and runs it, using the
    * geometry stored by the last paint; on narrower screens a release only repaints.
    */
   protected final void pointerReleased(int x, int y) {
      if (this.getWidth() >= 160) {
         for(int index = 0; index < this.buttonLabels.length; ++index) {
            if (x >= this.buttonsX + this.buttonWidth * index + (index << 1) && x < this.buttonsX + this.buttonWidth * index + (index << 1) + this.buttonWidth && y >= this.buttonsY && y < this.buttonsY + this.buttonHeight) {
               selectedIndex = index;
               this.handleAction(index);
            }
         }
      }

      this.repaint();
   }

   /**
    * Only moves the highlight to the button under the touch; any action waits for the release.
    */
   protected final void pointerPressed(int x, int y) {
      for(int index = 0; index < this.buttonLabels.length; ++index) {
         if (x >= this.buttonsX + this.buttonWidth * index + (index << 1) && x < this.buttonsX + this.buttonWidth * index + (index << 1) + this.buttonWidth && y >= this.buttonsY && y < this.buttonsY + this.buttonHeight) {
            selectedIndex = index;
         }
      }

      this.repaint();
   }

   protected final void keyPressed(int keyCode) {
      // Keys -6, -5 and 5 run the highlighted button; the other two groups step forward or back
      // with wrap-around, e.g. forward from the last of three buttons returns to 0.
      switch (keyCode) {
         case -6:
         case -5:
         case KEY_NUM5:
            this.handleAction(selectedIndex);
            break;
         case -4:
         case -2:
         case KEY_NUM6:
         case KEY_NUM8:
            ++selectedIndex;
            if (selectedIndex > this.buttonLabels.length - 1) {
               selectedIndex = 0;
            }
            break;
         case -3:
         case -1:
         case KEY_NUM2:
         case KEY_NUM4:
            --selectedIndex;
            if (selectedIndex < 0) {
               selectedIndex = this.buttonLabels.length - 1;
            }
      }

      this.repaint();
   }
}
