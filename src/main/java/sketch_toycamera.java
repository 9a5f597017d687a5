/*
 * Applies a toy-camera style effect to an image dropped onto the window or pasted from the
 * clipboard, and shows it in a square preview box. Each new image is scaled into a small preview
 * copy, and effect() renders that copy into a second preview image. The slider callbacks only set
 * the editing flag, and mouseReleased then reruns effect on the preview. The savefile and copy
 * handlers rerun effect on the full-size source. effect reads the slider values live through ctl
 * and val, and it passes intermediate values between steps through the shared vals array.
 */
import controlP5.ControlEvent;
import controlP5.ControlP5;

import dropP5.DropEvent;
import dropP5.DropP5;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.MemoryImageSource;
import java.io.File;
import java.io.IOException;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PGraphics;
import processing.core.PImage;

public class sketch_toycamera extends PApplet {

/**
 * Full-size source image; it stays null until the first drop or paste.
 */
PImage srcimg;
PGraphics pg;  
PImage previeweffimg,previewsrcimg,logo;
PGraphics previewg;  
float[][] matrix2;
ControlP5 controlP5;
DropP5 dropP5;
PFont fontA;
/**
 * filename stays empty for clipboard images, and savefile refuses to write in that case.
 */
String filename = "",title="toycamera v0.1 :"; 
/**
 * editing is set by the slider callbacks and cleared by mouseReleased. loaded becomes 1 only at
 * the end of setup, and savefile, copy and paste return early until then.
 */
int editing = 0,loaded = 0;
/**
 * Side of the square preview box in pixels; the longer image side is scaled down to this length.
 */
float previewsize = 280;
/**
 * Scratch registers for effect, written by put and read by get. Indices 0, 1, 2, 3, 5, 9, 10, 11
 * and 13 are used.
 */
float[] vals=new float[100];
public void setup() 
{
  size(700, 396);
  colorMode(RGB, 256);
  background(128);
  noStroke(); 
  fill(0,255,255);

  // Because of noLoop, the window is repainted only when a handler calls redraw.
  noLoop();
  fontA=loadFont("FranklinGothic-Medium-12.vlw");  
  textFont(fontA,12);
  dropP5 = new DropP5(this);

  controlP5 = new ControlP5(this);
  frame.setTitle(title);
  // The arguments are name, min, max, default, x, y, width and height. Each name binds to the
  // slider_ctlN method of the same name, and ctl(n) reads the slider back by that name. The rows
  // are spaced 43 px apart.
  controlP5.addSlider("slider_ctl0", 0, 255, 113, 345, 60, 290, 14).setLabel("start");
  controlP5.addSlider("slider_ctl1", 0, 255, 255, 345, 60+43, 290, 14).setLabel("Amount");
  controlP5.addSlider("slider_ctl2", 0, 255, 80, 345, 60+43*2, 290, 14).setLabel("Blur");
  controlP5.addSlider("slider_ctl3", 0, 255, 124, 345, 60+43*3, 290, 14).setLabel("Noize");
  controlP5.addSlider("slider_ctl4", 0, 255, 162, 345, 60+43*4, 290, 14).setLabel("Dodge");
  // Color runs from -127 to 127 because effect shifts red and blue by one sign of this value and
  // green by the other.
  controlP5.addSlider("slider_ctl5", -127, 127, -57, 345, 60+43*5, 290, 14).setLabel("Color");
  controlP5.addSlider("slider_ctl6", 0, 255, 235, 345, 60+43*6, 290, 14).setLabel("Contrast");

  // draw shows the effected preview while this toggle's value is above 0.
  controlP5.addToggle("preview", true, 30, 60+previewsize+12, 20, 20);  
  // The x position puts the button's right edge in line with the preview box: 1 + 30 + 280 - 80 =
  // 231.
  controlP5.addButton("savefile",50, 1+round((30+previewsize)-80), 60+round(previewsize)+12,80, 20);  
   controlP5.addButton("copy",50, 80, round(60+previewsize)+12,50, 20);
  controlP5.addButton("paste",50, 140, round(60+previewsize)+12,50, 20);
  
 logo = loadImage("logo.png");

  controlP5.setColorBackground( color( 60 ) );
  controlP5.setColorActive(color(2,189,211)); 
  controlP5.controller("slider_ctl0").setColorForeground(color(204,189,20)); 
  controlP5.controller("slider_ctl1").setColorForeground(color(151,196,52)); 
  controlP5.controller("slider_ctl2").setColorForeground(color(81,204,94)); 
  controlP5.controller("slider_ctl3").setColorForeground(color(27,204,131)); 
  controlP5.controller("slider_ctl4").setColorForeground(color(6,188,153)); 
  controlP5.controller("slider_ctl5").setColorForeground(color(1,163,168));
  controlP5.controller("slider_ctl6").setColorForeground(color(0,143,178));
  controlP5.controller("slider_ctl0").setColorActive(color(244.8f,226.8f,24)); 
  controlP5.controller("slider_ctl1").setColorActive(color(181.2f,235.2f,62.4f)); 
  controlP5.controller("slider_ctl2").setColorActive(color(97.2f,244.8f,112.8f)); 
  controlP5.controller("slider_ctl3").setColorActive(color(32.4f,244.8f,157.2f)); 
  controlP5.controller("slider_ctl4").setColorActive(color(7.2f,225.6f,183.6f)); 
  controlP5.controller("slider_ctl5").setColorActive(color(1.2f,195.6f,201.6f));
  controlP5.controller("slider_ctl6").setColorActive(color(0,171.6f,213.6f));
  
  loaded = 1;
}
/**
 * Returns the weighted 3x3 sum around pixels[pos], divided by div. For example, weights
 * 0,1,0,1,1,1,0,1,0 with div 5 average the centre with its four direct neighbours.
 */
public int cnv(PImage input_img,int pos,
float ul,float u,float ur,float l,float c,float r,float dl,float d,float dr,float div){
  int out,rgbdata;
  float rs,gs,bs;
  rgbdata = input_img.pixels[pos];
  rs = red(rgbdata)*c;
  gs = green(rgbdata)*c;
  bs = blue(rgbdata)*c;

  // pos is a row-major index, so the column is the remainder and the row is the quotient.
  int x = pos % input_img.width;
  int y = floor(pos / input_img.width);
  // Border pixels are skipped so that every neighbour index stays inside the pixel array.
  if(x != 0 && y != 0 && x != input_img.width-1 && y != input_img.height-1){
    rgbdata = input_img.pixels[pos-input_img.width-1];
    rs += red(rgbdata)*ul;
    gs += green(rgbdata)*ul;
    bs += blue(rgbdata)*ul;

    rgbdata = input_img.pixels[pos-input_img.width];
    rs += red(rgbdata)*u;
    gs += green(rgbdata)*u;
    bs += blue(rgbdata)*u;

    rgbdata = input_img.pixels[pos-input_img.width+1];
    rs += red(rgbdata)*ur;
    gs += green(rgbdata)*ur;
    bs += blue(rgbdata)*ur;    

    rgbdata = input_img.pixels[pos-1];
    rs += red(rgbdata)*l;
    gs += green(rgbdata)*l;
    bs += blue(rgbdata)*l;

    rgbdata = input_img.pixels[pos+1];
    rs += red(rgbdata)*r;
    gs += green(rgbdata)*r;
    bs += blue(rgbdata)*r;

    rgbdata = input_img.pixels[pos+input_img.width-1];
    rs += red(rgbdata)*dl;
    gs += green(rgbdata)*dl;
    bs += blue(rgbdata)*dl;

    rgbdata = input_img.pixels[pos+input_img.width];
    rs += red(rgbdata)*d;
    gs += green(rgbdata)*d;
    bs += blue(rgbdata)*d;

    rgbdata = input_img.pixels[pos+input_img.width+1];
    rs += red(rgbdata)*dr;
    gs += green(rgbdata)*dr;
    bs += blue(rgbdata)*dr; 

    rs = round(rs/div);
    gs = round(gs/div);
    bs = round(bs/div);

    out = color(rs,gs,bs);
  }else{
    // rgbdata still holds the unweighted centre pixel, so a border pixel is returned as it was.
    out = rgbdata;
  }
  return out;
}
/**
 * Linear blend: c = max gives c1 and c = 0 gives c2. For example, mix(200, 100, 51, 255) = 40 + 80
 * = 120.
 */
public float mix(float c1,float c2,float c,float max) {
  return ((c1 * c) / max + (c2 * (max - c)) / max);
}
public float put(float v,int n){
  // Stores the value and returns it, so a put can be nested inside an expression.
  return vals[n] = v;
}
public float get(int n){
  return vals[n];
}
public float ctl(int n){
    return controlP5.controller("slider_ctl" + n).value();
}
/**
 * Rescales the slider's 0..255 position to min_n..max_n. With Start at 113 and m_max at 172,
 * val(0, 0, m_max) is about 76.
 */
public float val(int n,float min_n,float max_n){
  return map(ctl(n), 0, 255, min_n, max_n);
}
/**
 * Each pixel's red, green and blue go through the same pipeline: blur, vignette, colour shift, a
 * radial highlight or shadow blend, noise and a contrast curve. Input pixels are read directly,
 * and the output is written through loadPixels and updatePixels.
 */
public void effect(PImage input_img,PImage output_img) {
  if(input_img==null || output_img==null) return;

  int rgbdata;
  int x;
  float a, b, c,y,a2,b2,c2,tone,m;
  // Half the diagonal, which is the distance from the centre to a corner. For 280x200 this is
  // about 172.
  float m_max = sqrt(sq(output_img.width)+sq(output_img.height))/2;
  
  output_img.loadPixels();

  int imgw = output_img.width;
  int imgh = output_img.height;
  int imgsize = imgw * imgh;

  for (int i=0; i<imgsize; i++) {

    // The title shows progress every 10000 pixels, and the last pixel restores the title with the
    // file name.
    if ((i%10000) == 0) {

      frame.setTitle(title + " processing " + round((float)i/imgsize*100) + '%');

    }
    else if(i == imgsize-1)
      frame.setTitle(title + ' ' + filename);

    // Calculate rgb and distance from center
    rgbdata = input_img.pixels[i];
    a = red(rgbdata);
    b = green(rgbdata);
    c = blue(rgbdata);    
    x = i%input_img.width;
    y = floor(i/input_img.width);
    m = sqrt(sq(x-input_img.width/2.0f)+sq(y-input_img.height/2.0f));  

    // blur it
    if(ctl(2) <=20){//none
      a2 = a;
    }else if(ctl(2) >20 && ctl(2) <120){//small
      a2 = (x == 0 || y == 0 || x == imgw-1 || y == imgh-1)? a : red(cnv(input_img,i,0,1,0,1,1,1,0,1,0,5));
    }else {//big
      a2 = (x == 0 || y == 0 || x == imgw-1 || y == imgh-1)? a : red(cnv(input_img,i,1,1,1,1,2,1,1,1,1,10));
    }

    a = (ctl(2) == 0)? a : a2;
    // The next steps work on the registers. Register 9 loses a vignette that grows linearly from 0
    // at radius val(0,0,m_max) to Amount/6 at the corner, so Amount 255 darkens by up to 42.5.
    // Register 10 is register 9 after the colour shift. Register 5 doubles it, capped at 255, as
    // the highlight. Register 0 is 2v − 255, or 0 below mid-grey, as the shadow.
    put(a,9);

    // Vignette
    //constraioned map
    put(get(9) - ((m>val(0,0,m_max))?constrain(map(m,val(0,0,m_max),m_max,0,ctl(1)/6.0f),0,ctl(1)/6.0f):0),9);
    // colreducation
    put(get(9)-ctl(5)/8.0f,10);
    // high light
    put((get(10)+get(10)>255)?255:get(10)+get(10),5);
    // shadow
    put((get(10)+get(10)<255)?0:get(10)*2-255,0);
    // noize
    put(map(m,val(0,0,m_max), m_max, 0, 25500), 1);//max=25500
    // Register 1 maps the distance beyond the start radius to 0..25500, going negative inside it.
    // Register 2 rescales that to 0..255.
    put(map(get(1), 0, 25500, 0, 255), 2);//max=255
    // Squaring and dividing by 25500 keeps the range 0..25500 but curves the falloff. For example,
    // 12750 gives 6375. Registers 1 to 3 are set only in this red pass, and the green and blue
    // passes reuse them.
    put(get(1)*get(1)/25500.0f,3);//max 25500*25500/25500=25500
    // Prints diagnostics for the single pixel at index 2000 on each run.
    if(i == 2000) println("val "+str(get(1))+" m="+str(m));
    if(i == 2000) println("m "+str(constrain(map(m,val(0,0,m_max), m_max, 0, 255),0,255)));
    //content
    put((m>val(0,0,m_max))?mix(get(0), get(10), map(get(3), 0, 25500, 0, ctl(1)), 255):
    mix(get(5), get(10), map((val(0,0,m_max)-m)*(val(0,0,m_max)-m)/m_max, 0, val(0,0,m_max), 0, ctl(4)),255),11);
    // Register 11 was set just above. Outside the start radius it blends shadow toward the shifted
    // value by the curved distance times Amount. Inside the radius it blends highlight toward the
    // shifted value by (start − m)² / m_max, scaled by Dodge. Uniform noise up to val(3, 0, 20) is
    // added here, so Noize 124 adds up to about 9.7.
    put(get(11)+random(0,val(3,0,20)),13);
    // S-shaped curve with k = 64 + v/2. Below 128 it gives 2kv/255, so 64 becomes about 48. Above
    // that it gives 255 − 2(255 − k)(255 − v)/255, so 192 becomes about 208. Both branches meet
    // near 128.5.
    tone = (get(13) < 128)?2*map(get(13),0,255,64,192)*get(13)/255:255-2*(255-map(get(13), 0, 255, 64, 192))*(255-get(13))/255;
    // Contrast 255 keeps the full curve, and 0 keeps the uncurved value.
    a	=	mix(tone,get(13), ctl(6),255);

    //------------------------------------------------------

    // blur it
    if(ctl(2) <=20){//none
      b2 = b;
    }else if(ctl(2) >20 && ctl(2) <120){//small
      // Green repeats the red pipeline. The colour shift differs by channel: red takes −Color/8,
      // green +Color/12 and blue −Color/4. With Color at -57 these are about +7.1, −4.75 and
      // +14.25.
      b2 = (x == 0 || y == 0 || x == imgw-1 || y == imgh-1)? b : green(cnv(input_img,i,0,1,0,1,1,1,0,1,0,5));
    }else{//big
      b2 = (x == 0 || y == 0 || x == imgw-1 || y == imgh-1)? b : green(cnv(input_img,i,1,1,1,1,2,1,1,1,1,10));
    }

    b = (ctl(2) == 0)? b : b2;
    put(b,9);

    // Vignette
    put(get(9)-((m>val(0,0,m_max))?constrain(map(m,val(0,0,m_max),m_max,0,ctl(1)/6.0f),0,ctl(1)/6.0f):0),9);
    // colreducation
    put(get(9)+ctl(5)/12.0f,10);
    // high light
    put((get(10)+get(10)>255)?255:get(10)+get(10),5);
    // shadow
    put((get(10)+get(10)<255)?0:get(10)*2-255,0);
    put((m>val(0,0,m_max))?mix(get(0), get(10), map(get(3), 0, 25500, 0, ctl(1)), 255):
    mix(get(5), get(10), map((val(0,0,m_max)-m)*(val(0,0,m_max)-m)/m_max, 0, val(0,0,m_max), 0, ctl(4)),255),11);
    put(get(11)+random(0,val(3,0,20)),13);
    tone = (get(13) < 128)?2*map(get(13),0,255,64,192)*get(13)/255:255-2*(255-map(get(13), 0, 255, 64, 192))*(255-get(13))/255;
    b	=	mix(tone,get(13), ctl(6),255);

    //------------------------------------------------------

    // blur it
    if(ctl(2) <=20){//none
      c2 = c;
    }
    else if(ctl(2) >20 && ctl(2) <120){//small
      c2 = (x == 0 || y == 0 || x == imgw-1 || y == imgh-1)? c : blue(cnv(input_img,i,0,1,0,1,1,1,0,1,0,5));
    }
    else{//big
      c2 = (x == 0 || y == 0 || x == imgw-1 || y == imgh-1)? c : blue(cnv(input_img,i,1,1,1,1,2,1,1,1,1,10));
    }
    c = (ctl(2) == 0)? c : c2;
    put(c,9);

    // Vignette
    put(get(9)-((m>val(0,0,m_max))?constrain(map(m,val(0,0,m_max),m_max,0,ctl(1)/6.0f),0,ctl(1)/6.0f):0),9);
    // colreducation
    put(get(9)-ctl(5)/4,10);
    // high light
    put((get(10)+get(10)>255)?255:get(10)+get(10),5);
    // shadow
    put((get(10)+get(10)<255)?0:get(10)*2-255,0);

    put((m>val(0,0,m_max))?mix(get(0), get(10), map(get(3), 0, 25500, 0, ctl(1)), 255):
    mix(get(5), get(10), map((val(0,0,m_max)-m)*(val(0,0,m_max)-m)/m_max, 0, val(0,0,m_max), 0, ctl(4)),255),11);
    put(get(11)+random(0,val(3,0,20)),13);
    tone = (get(13) < 128)?2*map(get(13),0,255,64,192)*get(13)/255:255-2*(255-map(get(13), 0, 255, 64, 192))*(255-get(13))/255;
    c	=	mix(tone,get(13), ctl(6),255);

    // The three channel results are packed into the output pixel at the same index.
    output_img.pixels[i] = color(a, b, c);
  }

  output_img.updatePixels();
}
/**
 * Repaints the box and the hint text, then centres the preview in the box. The two preview images
 * always share a size, so the offsets taken from previeweffimg also fit previewsrcimg.
 */
public void draw() {
  background(30);
  fill(30);
  stroke(50);
  rect(30, 60, previewsize+1, previewsize+1);
  fill(188);
  textAlign(CENTER);
  textFont(fontA,12);
  text("Drop Image file here !",170,200);
  textAlign(LEFT);
  if (previeweffimg!=null && previewsrcimg != null) {
    if (controlP5.controller("preview").value() >0) image(previeweffimg, 30+(previewsize-previeweffimg.width)/2+1, 61+(previewsize-previeweffimg.height)/2);
    else image(previewsrcimg, 30+(previewsize-previeweffimg.width)/2+1, 61+(previewsize-previeweffimg.height)/2);
  }
  image(logo,30,17);
}


public void controlEvent(ControlEvent theEvent) {
}

/**
 * Renders the effect at full size and writes a PNG next to the source. The suffix is added to the
 * whole path, so /x/a.jpg becomes /x/a.jpg_effected.png.
 */
public void savefile(float theValue){
  //save file
  if(loaded==0) return;
  // paste clears filename, so a pasted image can only leave through copy.
  if(filename=="")
  {
    frame.setTitle(title + " can not save. use clipboard to save.");
    return;
  }
  PImage cc = new PImage(srcimg.width,srcimg.height);
  cc.copy(srcimg, 0, 0, srcimg.width,srcimg.height, 0, 0, srcimg.width,srcimg.height);
  effect(srcimg, cc);
  cc.save(filename + "_effected.png");
  redraw();
}
/**
 * Each slider only marks editing and repaints. The effect itself waits for mouseReleased, so
 * dragging does not reprocess every step.
 */
public void slider_ctl0(float theValue) {
  editing = 1;
  redraw();
}

public void slider_ctl1(float theValue) {
  editing = 1;
  redraw();
}
public void slider_ctl2(float theValue) {
  editing = 1;
  redraw();
}
public void slider_ctl3(float theValue) {
  editing = 1;
  redraw();
}
public void slider_ctl4(float theValue) {
  editing = 1;
  redraw();
}
public void slider_ctl5(float theValue) {
  editing = 1;
  redraw();
}
public void slider_ctl6(float theValue) {
  editing = 1;
  redraw();
}
/**
 * draw reads the toggle state directly, so this handler only prints it.
 */
public void preview(int theValue) {
  println(theValue);
}

public void mouseMoved() {
  redraw();
}

public void mousePressed() {
  redraw();
}

/**
 * This is where slider changes reach the preview image.
 */
public void mouseReleased() {
  if(editing > 0)
  {
    editing = 0;
    effect(previewsrcimg, previeweffimg);
  }
  redraw();
}

public void mouseDragged() {
  redraw();
}


/**
 * File drops only log the path. Image drops replace the source, rebuild both preview images and
 * render the effect.
 */
public void dropEvent(DropEvent theDropEvent) {
  if (theDropEvent.isFile()) {
    File myFile = theDropEvent.file();    
    println("file path : " + myFile.getAbsolutePath());         
    println("is directory ? " + myFile.isDirectory());         
  }
  if (theDropEvent.isImage()) {
    File myFile = theDropEvent.file();    
    // loadImage gives null or a -1 wide image for a file it cannot decode; the last image stays.
    PImage img = loadImage(myFile.getAbsolutePath());
    if (img == null || img.width == -1) return;
    srcimg = img;
    filename = myFile.getAbsolutePath();
    frame.setTitle(title + ' ' + filename);
    
    // Fits the longer side into previewsize. For example, 1400x1000 gives a scale of 0.2 and a
    // 280x200 preview. Images that already fit keep their own size.
    float scale = previewsize/max(srcimg.width,srcimg.height);
    println(scale);
    int imgw = round(srcimg.width * scale);
    int imgh = round(srcimg.height * scale);
    if(scale >=1){
      imgw = round(srcimg.width);
      imgh = round(srcimg.height);
    }
    previewsrcimg = new PImage(imgw,imgh);
    previewsrcimg.copy(srcimg, 0, 0, srcimg.width, srcimg.height, 0, 0, imgw, imgh);
    previewsrcimg.width = imgw;
    previewsrcimg.height = imgh;
    previeweffimg = new PImage(previewsrcimg.width,previewsrcimg.height);    
    effect(previewsrcimg, previeweffimg);
    redraw();
    editing = 0;
  }
}  

/**
 * Same preview rebuild as a dropped image, but the source comes from the clipboard and has no file
 * name.
 */
public void paste(){ 
  if(loaded==0) return;
  println("paste1111111111111111111111111111111111111111111111111");
  Image cp = getImageFromClipboard(null);
  if(cp == null)
  {
    frame.setTitle(title + " can not paste.");
    return;
  }
  srcimg = new PImage(createImage(cp.getSource()));
  filename = "";
  frame.setTitle(title);
  float scale = previewsize/max(srcimg.width,srcimg.height);
  println(scale);
  int imgw = round(srcimg.width * scale);
  int imgh = round(srcimg.height * scale);
  if(scale >=1){
    imgw = round(srcimg.width);
    imgh = round(srcimg.height);
  }
  previewsrcimg = new PImage(imgw,imgh);
  previewsrcimg.copy(srcimg, 0, 0, srcimg.width, srcimg.height, 0, 0, imgw, imgh);
  previewsrcimg.width = imgw;
  previewsrcimg.height = imgh;
  previeweffimg = new PImage(previewsrcimg.width,previewsrcimg.height);    
  effect(previewsrcimg, previeweffimg);
  redraw();
  editing = 0;
}
/**
 * Renders the effect at full size, then builds an AWT image from the pixel array, with offset 0
 * and scan width wid, for the system clipboard.
 */
public void copy(){ 
  if(loaded==0) return;
  if(srcimg == null){
    frame.setTitle(title + " can not copy. image is empty.");
    return;
  }
 frame.setTitle(title + "coping...");
  PImage cc = new PImage(srcimg.width,srcimg.height);
  cc.copy(srcimg, 0, 0, srcimg.width,srcimg.height, 0, 0, srcimg.width,srcimg.height);
  effect(srcimg, cc);
  cc.loadPixels();
  int wid = cc.width, hgt = cc.height;
  int[] pix = new int[wid * hgt];
  int k = 0;
  for(int y=0;y<hgt;y++)
  {
    for(int x=0;x<wid;x++)
    {        
      k = y * wid + x;
      pix[k] = cc.pixels[k];           
    }
  }  
  Image img = createImage( new MemoryImageSource( wid, hgt, pix, 0, wid ) );   
  ImageSelection imgSel = new ImageSelection(img);  
  // ImageSelection is passed both as the contents and as the clipboard owner.
  Toolkit.getDefaultToolkit().getSystemClipboard().setContents(imgSel,imgSel);
  frame.setTitle(title + " copy complete.");
}

/**
 * Returns the first clipboard flavour whose representation class name is java.awt.Image. It
 * returns null when the clipboard is empty, when no flavour matches, or when reading the data
 * throws; exceptions are printed.
 */
public static Image getImageFromClipboard(Object context){
  Transferable transferable = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(context);
  if(transferable==null) return null;
  else {
    DataFlavor[] flavors = transferable.getTransferDataFlavors();
    DataFlavor flavor = null;
    for (int i=0; i<flavors.length; i++) {
      if(flavors[i].getRepresentationClass().getName() == "java.awt.Image"){
        print("typeok");
        flavor = flavors[i];
        break;
      }
    }
    if(flavor==null) return null;
    try{
      return (Image)transferable.getTransferData(flavor);
    }
    catch(IOException ioe){
      ioe.printStackTrace();
    }
    catch(UnsupportedFlavorException ufe){
      ufe.printStackTrace();      
    }
  }
  return null;
}

/**
 * Starts the sketch by its class name.
 */
public static void main(String[] args) {
  PApplet.main(new String[] {"sketch_toycamera"});
}

/**
 * Offers one image to the clipboard, only as DataFlavor.imageFlavor. When another program takes
 * the clipboard, lostOwnership drops the reference.
 */
class ImageSelection implements Transferable, ClipboardOwner {

  Image image;

  public ImageSelection(Image image){
    this.image = image;
  }

  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
    if(DataFlavor.imageFlavor.equals(flavor)) return image;
    else throw new UnsupportedFlavorException(flavor);
  }

  public DataFlavor[] getTransferDataFlavors(){
    return new DataFlavor[] {DataFlavor.imageFlavor};
  }

  public boolean isDataFlavorSupported(DataFlavor flavor){
    return(DataFlavor.imageFlavor.equals(flavor));
  }

  public void lostOwnership(Clipboard clipboard, Transferable contents){
    image = null;
  }

}
}
