/*
 * Start-up canvas. In full-screen mode it draws a logo with title, version and credit lines on
 * white; otherwise it draws a short fixed notice in white on black.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashForm extends Canvas {
    private boolean fullScreen;
    private Image logo;
    
    public SplashForm(boolean fullScreen) {
        this.fullScreen = fullScreen;
        if (fullScreen) {
            super.setFullScreenMode(true);
            
            try {
                // An IOException is ignored and leaves logo null; the full-screen paint needs the
                // image, since it reads its height.
                this.logo = Image.createImage("/Image/mobisoft.png");
            } catch (IOException ioException) {
            }
        }
    }
    
    public final void paint(Graphics g) {
        if (this.fullScreen) {
            g.setColor(0xFF, 0xFF, 0xFF);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());

            int x = this.getWidth() / 2;
            // The logo is centred a fifth of the way down, and the text lines sit at fixed offsets
            // below its lower edge.
            int y = this.getHeight() / 5;

            g.drawImage(this.logo, x, y, Graphics.VCENTER|Graphics.HCENTER);
            y += this.logo.getHeight() / 2;

            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
            // A grey copy one pixel up and left of the coloured title serves as a drop shadow.
            g.setColor(0x5a, 0x5a, 0x5a);
            g.drawString("Lunar Calendar", x-1, y+9, Graphics.HCENTER|Graphics.TOP);
            // setColor(int) ignores the top byte, so only the low 24 bits set the colour.
            g.setColor(0xFFEA4D00);
            g.drawString("Lunar Calendar", x, y+10, Graphics.HCENTER|Graphics.TOP);
            g.setColor(0xFFFF8B53);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            g.drawString("Beta Version", x, y+30, Graphics.HCENTER|Graphics.TOP);
            g.setColor(0x0, 0x0, 0x0);
            g.drawString("----------", x, y+45, Graphics.HCENTER|Graphics.TOP);

            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_MEDIUM));
            g.setColor(40, 40, 40);
            g.drawString("(c)2007 @Acme.", x, y+60, Graphics.HCENTER|Graphics.TOP);
            g.setColor(0xAAAAAA);
            g.drawString("www.acme.example", x , y+77, Graphics.HCENTER|Graphics.TOP);
 
        } else {
        	g.setColor(0x0, 0x0, 0x0);
        	g.fillRect(0, 0, this.getWidth(), this.getHeight());

            g.setColor(0xffffff);
            g.drawString("Phien ban nay", 10, 10, Graphics.LEFT|Graphics.TOP);
            g.drawString("chi dung cho may", 12, 30, Graphics.LEFT|Graphics.TOP);
            g.drawString("SonyEricsson !!!", 14, 50, Graphics.LEFT|Graphics.TOP);
        }
   }
}
