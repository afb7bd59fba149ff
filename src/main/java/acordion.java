/*
 * Runs a card patience game as an applet. It loads a sheet of 52 card faces and a strip of card
 * backs, cuts them into per-card images on a background thread, and deals stpnum cards to the
 * table while the rest form a stock. Clicks on the stock deal more cards. Clicks or drags between
 * two table cards move one card onto the other's slot when suit or rank match and the gap and
 * direction fit the bafl/rlfl style; later cards then shift left. All drawing goes to offscreen
 * images: gbf draws the table, paint copies it into the frame image, and gdr caches a drag
 * background. mtnum tracks the phase: 0 loading, 1 cutting, 2 playing, above 2 win animation.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;

public class acordion extends Applet implements ActionListener,MouseListener,MouseMotionListener,Runnable
{
	private static final long serialVersionUID = 1L;
	
	// Variable
	Image[] cardimg = new Image[54];
	Image[] darkimg = new Image[54];
	/**
	 * Filled up to backmax entries; backnum picks the back shown on the stock.
	 */
	static Image[] backimg = new Image[13];
	Image cdimg,bkimg,dkimg;
	
	/**
	 * gfix draws the whole applet frame, gbf the table area at offset (zx,zy), and gdr the table
	 * without the card being dragged.
	 */
	Graphics gfix,gbf,gdr;
	Image imgfix,imgbf,imgdr;
	MediaTracker mt;
	Thread th = null;
	int mtnum;

	/**
	 * Stock: cards sit at te[0..tenum-1] and are dealt from the high end; every other slot holds
	 * 0.
	 */
	int[] te = new int[52];
	/**
	 * Table: cards sit at ba[0..banum-1] in play order and the rest are 0. A card's rank is
	 * (n-1)%13+1 and its suit is (n-1)/13, so card 27 is rank 1 of suit 2.
	 */
	int[] ba = new int[52];
	
	static int cdw,cdh,backmax,backnum;
	static boolean chngfl,msgfl;
	static int bafl,rlfl;	// 重ね距離 bafl 0=3つ先、1=2つ先、2=両方,   重ね方向 rlfl 0=左へ、1=右へ、2=両方
	int stpnum;
	/**
	 * stnum indexes this array to give the cards dealt at the start and on each stock click.
	 */
	static int[] stpn = {1,2,3,4,6,10,13};
	static int stnum;
	int banum,w,h,tenum;
	Button trybt,setbt;

	int tex,tey,bax,bay;
	/**
	 * prspl records what the press hit: 0 nothing, 1 stock, 2 table card chox.
	 */
	int prspl,chox;
	/**
	 * chofl means a card is selected and drawn dark, awaiting a second click; drgst stays true
	 * until the first drag event builds the drag background.
	 */
	boolean chofl,drgst;
	/**
	 * distx/disty keep the press offset inside the card so the dragged image does not jump;
	 * dr1stx/dr1sty let a release tell a click from a drag.
	 */
	int drx,dry,distx,disty,dr1stx,dr1sty;
	boolean dspfl,finishfl;
	/**
	 * bfx is the selected card's table index; bfpl is 2 while bfx is valid.
	 */
	int bfx,bfpl;
	/**
	 * hntfl turns on hint mode in cardcheck; hntcnt counts right-clicks in the corner and resets
	 * whenever the mouse moves.
	 */
	boolean hntfl;
	int hntcnt;
	
	final int zx = 8;		// 盤面の描画位置　Ｘ
	final int zy = 38;
	
	int allx,ally;
	
	Font f1 = new Font("TimesRoman" ,Font.BOLD ,30);
	String kans = "CONGRATULATION!";
	/**
	 * Used to centre the win message horizontally.
	 */
	int kanlen = getFontMetrics(f1).stringWidth(kans);

	@Override
	public void init()
	{
		setLayout(null);
		// The table area is the applet minus a zx margin on each side, zy at the top and a 23 px
		// status strip at the bottom.
		allx = getSize().width - zx * 2 ;
		ally = getSize().height - zy - 23;
		
		setBackground(new Color(208,158,0));
		setForeground(Color.black);
		
		imgfix = createImage(getSize().width,getSize().height);
		gfix = imgfix.getGraphics();
		// The green set last is what getBackground returns to openwait, playgame and dragimgfx
		// when they clear the table.
		setBackground(new Color(0,128,0));
		setForeground(Color.black);
		imgbf = createImage(allx, ally);
		gbf = imgbf.getGraphics();
		imgdr = createImage(allx, ally);
		gdr = imgdr.getGraphics();
		
		dspfl = true;
		
		mtnum = 0;
		
		msgfl = true;
		stnum = 0;
		bafl = 0;		// スタイル初期値  3つ先　＆　左へ重ねる
		rlfl = 0;
		
		add(trybt = new Button("開　始"));
		trybt.setBounds(50, 10, 60 ,20);
		add(setbt = new Button("設　定"));
		setbt.setBounds(130, 10, 60 ,20);
		
		trybt.addActionListener(this);
		setbt.addActionListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);
		
		// Both source images go under tracker ID 0, and run waits on that ID before measuring card
		// size.
		mt = new MediaTracker(this);
		cdimg = getImage(getCodeBase(),"trump.gif");
		mt.addImage(cdimg,0);
		bkimg = getImage(getCodeBase(),"back.gif");
		mt.addImage(bkimg,0);
		backnum = 1;
		dspset(gfix);
	}
	
	// 画像のコマ割り
	public void cardini()
	{
		// A new tracker puts the dark sheet and every crop under ID 1, which run polls before play
		// begins.
		mt = new MediaTracker(this);
		dkimg = createImage(new FilteredImageSource(cdimg.getSource(), new DarkFilter()));
		mt.addImage(dkimg,1);
		
		int i;
		for (i=0;i<4;i++){
			int j;
			for (j=0;j<13;j++){
				int k = i * 13 + j + 1;
				// Row i and column j of the sheet give card i*13+j+1, so card 14 is cut at (0,
				// cdh).
				cardimg[k] = createImage(new FilteredImageSource(cdimg.getSource() ,new CropImageFilter(j*cdw,i*cdh,cdw,cdh)));
				darkimg[k] = createImage(new FilteredImageSource(dkimg.getSource() ,new CropImageFilter(j*cdw,i*cdh,cdw,cdh)));
				mt.addImage(cardimg[k],1);
				mt.addImage(darkimg[k],1);
			}
		}

		for (i=0;i<backmax;i++){
			backimg[i] = createImage(new FilteredImageSource(bkimg.getSource() ,new CropImageFilter(i*cdw,0,cdw,cdh)));
			mt.addImage(backimg[i],1);
		}

		// Fits four rows of cards with five equal gaps into ally; with ally 400 and cdh 80, h =
		// (400-320)/5 = 16.
		h = (ally - cdh * 4) / 5;
		w = 0;
		tex = 7;
		tey = h ;
		bax = tex + cdw + 10;
		bay = tey;
		
		// Only runs after cdw and cdh are known, since cardcheck and later layout depend on them.
		restart();
	}
	
	// ゲーム開始
	public void restart()
	{
		for (int i=0;i<52;i++){
			te[i] = 0;
			ba[i] = 0;
		}
		
		prspl = 0;
		finishfl = true;
		chofl = false;
		hntfl = false;
		hntcnt = 0;
		
		// 場のカード枚数決定
		stpnum = stpn[stnum];
		// Marks the play phase, so start no longer spawns a loader thread.
		mtnum = 2;
		// Every stpn entry is at most 13, so the stock keeps cards, cardcheck returns true, and
		// the first deal is kept.
		do {
			cardset();
		} while ( !( cardcheck() ) );
	}

	public void cardset()
	{
		// カードセット
		int i;
		for (i =0;i<52;i++){
			te[i] = i+1;
		}
		
		// シャッフル
		for (i=0;i<51;i++){
			// Fisher–Yates: each position i swaps with a random index from i to 51.
			int num = (int)(Math.random() * (52-i) );
			int es = te[num + i];
			te[num + i] = te[i];
			te[i] = es;
		}
		
		// カード配布
		for (i=0;i<stpnum;i++){
			// Deals from the top end of te and zeroes those slots, so the stock stays packed at
			// te[0..tenum-1].
			ba[i] = te[51 - i];
			te[51 - i] = 0; 
		}
		
		tenum = 52 - stpnum;
		banum = stpnum;
	}

	public void paint(Graphics g)
	{
		// The table buffer is copied into the frame image at (zx,zy) on every paint, then the
		// frame goes to the screen.
		gfix.drawImage(imgbf, zx, zy, this);
		g.drawImage(imgfix , 0, 0, this);
	}
	
	/**
	 * Painting directly skips AWT's default background clear, which would flash between frames.
	 */
	public void update(Graphics g)
	{
		paint(g);
	}
	
	@Override
	public void start()
	{
		// A thread is only needed while loading (mtnum 0 or 1). The win animation thread is
		// started by playgame.
		if(th == null && mtnum < 2){
			th = new Thread(this);
			th.start();
		}
		repaint();
	}
	
	@Override
	public void stop()
	{
		if (th != null){
			th = null;
		}
	}

	public void destroy()
	{
		gfix.dispose();
		gbf.dispose();
		gdr.dispose();
		removeMouseListener(this);
		removeMouseMotionListener(this);
	}

	public void run()
	{
		if (mtnum<2 ) {
			dspfl = true;
			// checkID with true starts loading the images; openwait is polled every 500 ms until
			// they arrive.
			while (!mt.checkID(0, true)) {
				openwait(gbf);
				try {
					Thread.sleep(500);
				}
				catch (InterruptedException e){
				}
			}
			// The +1 accepts a sheet one pixel short, so a width of 935 gives 936/13 = 72.
			cdw = ( cdimg.getWidth(this) + 1 ) / 13;
			cdh = ( cdimg.getHeight(this) + 1 ) / 4;
			// backmax counts the backs across the strip, capped at the 13 backimg slots.
			backmax = ( bkimg.getWidth(this) + 1 ) / cdw;
			if ( backmax>backimg.length )
				backmax = backimg.length;
			openwait(gbf);
			mtnum = 1;
			cardini();
			
			while (!mt.checkID(1, true)) {
				openwait(gbf);
				try {
					Thread.sleep(500);
				}
				catch (InterruptedException e){
				}
			}
			mtnum = 2;
			// Loading is done: with mtnum 2, start makes no new thread, and playgame starts the
			// win animation's own.
			stop();
			playgame(gbf);
		}else if (mtnum == 2) {
			int i;
			// Each step raises mtnum, so kansei shows mtnum-2 letters: one at mtnum 3, all 15 at
			// mtnum 17. The final mtnum above 2 makes playgame draw the full text instead of
			// starting another thread.
			for (i=0;i<kans.length();i++) {
				mtnum ++;
				kansei(gbf);
				try {
					Thread.sleep(150);
				}
				catch (InterruptedException e){
				}
			}
			stop();
		}
	}

	public void openwait(Graphics g)
	{
		g.setColor(getBackground());
		g.fillRect(0, 0, allx, ally);

		g.setFont(new Font("TimesRoman" ,Font.BOLD ,26));
		g.setColor(new Color(255,255,0));

		// dspfl flips on every call, so the text appears on every other 500 ms tick and blinks.
		if (!dspfl) {
			dspfl = true;
		}else {
			dspfl = false;
			if (mtnum == 0) {
				g.drawString("Loading .....",(allx-130)/2,(ally-120)/2);
			}else {
				g.drawString("Setting .....",(allx-130)/2,(ally-120)/2);
			}
		}
		repaint();
	}
	
	public void kansei(Graphics g)
	{
		// Relies on the f1 font and black colour that playgame set on gbf before starting the
		// animation thread.
		g.drawString(kans.substring(0,mtnum-2),(allx - kanlen)/2 ,ally/2);
		repaint();
	}
	
	public void dspset(Graphics g)
	{
		g.setColor(new Color(208,158,0));
		g.fillRect(0,0,getSize().width,getSize().height);
		g.setColor(Color.black);
		
		g.drawRect(5,5,getSize().width-11,getSize().height-26);
		g.drawLine(5,35,allx + 10,35);
		g.setFont(new Font("TimesRoman" ,Font.BOLD ,26));
		g.drawString("A   C   C   O   R   D   I   O   N" ,allx-485,30);
		g.setFont(new Font("TimesRoman" ,Font.PLAIN ,12));
		g.drawString("A c c o r d i o n  Ver1.0", 15, ally + zy + 16);
		g.drawString("Copyright (c) 2006- Kaede  All rights reserved", allx - 235, ally + zy + 16);

		g.setColor(new Color(0,96,0));
		// Dark lines on the top and left and light lines on the right and bottom give the table a
		// sunken bevel.
		g.drawLine(zx-2,zy-2,allx+zx+1,zy-2);
		g.drawLine(zx-2,zy-1,allx+zx,zy-1);
		g.drawLine(zx-2,zy,zx-2,ally+zy+1);
		g.drawLine(zx-1,zy,zx-1,ally+zy);
		g.setColor(new Color(0,158,0));
		g.drawLine(allx+zx+1,zy-1,allx+zx+1,ally+zy+1);
		g.drawLine(allx+zx,zy,allx+zx,ally+zy+1);
		g.drawLine(zx,ally+zy,allx+zx-1,ally+zy);
		g.drawLine(zx-1,ally+zy+1,allx+zx-1,ally+zy+1);
	}
	
	public void playgame(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, allx, ally);
		g.setColor(Color.black);
		g.setFont(new Font("TimesRoman" ,Font.BOLD ,14));
		g.drawString("手残り枚数",tex,tey + cdh + 20);
		g.drawString("："+tenum,tex,tey + cdh + 40);
		g.drawString("場札枚数",tex,tey + cdh + 70);
		g.drawString("："+banum,tex,tey + cdh + 90);
		
		g.setColor(new Color(0,158,0));
		if (tenum>0){
			g.drawImage(backimg[backnum] , tex,tey ,this);
		}else{
			g.drawRect(tex,tey,cdw,cdh);
		}
		
		// mai is the number of cards per row: 9 up to 36 cards, 10 up to 40 and 12 beyond, so 48
		// cards still fit in four rows.
		int mai = 9;
		if ( banum > 36 && banum <=40 )
			mai = 10;
		else if ( banum > 40 )
			mai = 12;

		// w is the gap between cards, which is negative when they overlap. With allx 784 and cdw
		// 72 at mai 9, w = (784-14-144-10)/8 - 72 = 5.
		w = ( allx - tex*2 - cdw*2 - 10 ) / (mai-1) - cdw;
		
		int i;
		for (i=0;i<banum;i++){
			int prx = bax + (cdw+w) * (i % mai);
			int pry = bay + (cdh+h) * (i / mai);
			
			if (chofl && i == bfx){
				g.drawImage(darkimg[ba[i]], prx, pry, this);
			}else{
				g.drawImage(cardimg[ba[i]] , prx ,pry ,this);
			}
		}
		
		// finishfl false means cardcheck found no move.
		if (!finishfl && banum !=1 ){
			g.setColor(Color.red);
			g.setFont(new Font("TimesRoman" ,Font.BOLD ,14));
			g.drawString("これ以上、",tex,tey + cdh + 120);
			g.drawString("置けません。",tex,tey + cdh + 140);
		}
		
		if ( banum == 1  && tenum == 0 ){
			g.setColor(Color.black);
			g.setFont(f1);
			// In the play phase a win starts run's animation branch; once mtnum is above 2, later
			// redraws just print the whole message.
			if ( mtnum == 2 ){
				th = new Thread(this);
				th.start();
			}else
				g.drawString(kans,(allx - kanlen)/2 ,ally/2);
			finishfl = true; 
		}
		repaint();
	}
	
	public void dragimgfx(Graphics g)
	{
		g.setColor(getBackground());
		g.fillRect(0, 0, allx, ally);
		g.setColor(Color.black);
		g.setFont(new Font("TimesRoman" ,Font.BOLD ,14));
		g.drawString("手残り枚数",tex,tey + cdh + 20);
		g.drawString("："+tenum,tex,tey + cdh + 40);
		g.drawString("場札枚数",tex,tey + cdh + 70);
		g.drawString("："+banum,tex,tey + cdh + 90);
		if (!finishfl){
			g.setColor(Color.red);
			g.drawString("これ以上、",tex,tey + cdh + 120);
			g.drawString("置けません。",tex,tey + cdh + 140);
		}
	}
	
	public void dragimgba(Graphics g)
	{
		g.setColor(new Color(0,158,0));
		if (tenum>0){
			g.drawImage(backimg[backnum] , tex,tey ,this);
		}else{
			g.drawRect(tex,tey,cdw,cdh);
		}

		int mai = 9;
		if ( banum > 36 && banum <=40 )
			mai = 10;
		else if ( banum > 40 )
			mai = 12;

		w = ( allx - tex*2 - cdw*2 - 10 ) / (mai-1) - cdw;

		int i;
		for (i=0;i<banum;i++){
			// The dragged card is left out here because dragameba draws it at the pointer.
			if (chox !=i){
				int prx = bax + (cdw+w) * (i % mai);
				int pry = bay + (cdh+h) * (i / mai);
				g.drawImage(cardimg[ba[i]] , prx ,pry ,this);
			}
		}
	}
	
	public void dragameba(Graphics g)
	{
		// The cached background is redrawn on each drag event, so no trail of the moving card is
		// left.
		g.drawImage(imgdr,0,0,this);
		g.drawImage(cardimg[ba[chox]] , drx ,dry ,this);
	}
	
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == trybt ){
			restart();
			playgame(gbf);
		}else if (e.getSource() == setbt){
			chngfl = false;
			// The dialog is modal, so setVisible returns only after it closes; a new game starts
			// only if chngfl is true by then.
			SetAcd setei = new SetAcd(getFrame(),"設　　定　　変　　更",true);
			setei.setVisible(true);
			if (chngfl){
				chngfl = false;
				restart();
				playgame(gbf);
			}
		}
	}

	public void mousePressed(MouseEvent e)
	{
		int x = e.getX() - zx;
		int y = e.getY() - zy;
		drgst = true;
		int sitenx = 0;
		chox = 0;
		prspl = 0;
		dr1stx = x;
		dr1sty = y;
		hntfl = false;
		
		// Any point outside the stock rectangle is tested against the table cards.
		if (x < tex || x > tex + cdw || y < tey || y > tey + cdh ){
			int i;
			int mai = 9;
			if ( banum > 36 && banum <=40 )
				mai = 10;
			else if ( banum > 40 )
				mai = 12;
			
			w = ( allx - tex*2 - cdw*2 - 10 ) / (mai-1) - cdw;
			
			for (i=0;i<banum;i++){
				sitenx = bax + (cdw+w) * (i % mai);
				int siteny = bay + (cdh+h) * (i / mai);
				// A card's hit area runs across the gap to its neighbour, except for the last card
				// in a row or on the table.
				int sa = cdw+w; 
				if ( i%mai == mai-1 || i == banum-1 )
					sa = cdw;
				if (x >=sitenx && x<=sitenx+sa && y>=siteny && y<=siteny+cdh && ba[i]>0){
					chox = i;
					prspl = 2;
					distx = x - sitenx;
					disty = y - siteny;
					break;
				}
			}
		}else if (tenum>0){
			prspl = 1;
		}
	}
	
	public void mouseReleased(MouseEvent e)
	{
		int x = e.getX() - zx;
		int y = e.getY() - zy;
		int sitenx = 0;
		int canx = 0;
		int rlspl = 0;
		
		if (x < tex || x> tex + cdw || y < tey || y>tey + cdh ){
			int i;
			int mai = 9;
			if ( banum > 36 && banum <=40 )
				mai = 10;
			else if ( banum > 40 )
				mai = 12;
			
			w = ( allx - tex*2 - cdw*2 - 10 ) / (mai-1) - cdw;
			
			for (i=0;i<banum;i++){
				sitenx = bax + (cdw+w) * (i % mai);
				int siteny = bay + (cdh+h) * (i / mai);
				int sa = cdw+w;
				if ( i%mai == mai-1 || i == banum-1 )
					sa = cdw;
				if (x >=sitenx && x<=sitenx+sa && y>=siteny && y<=siteny+cdh && ba[i]>0){
					canx = i;
					rlspl = 2;
					break;
				}
			}
		}else if (tenum>0){
			rlspl = 1;
		}
		
		sitenx = Math.abs(x-dr1stx);
		int siteny = Math.abs(y-dr1sty);
		
		// A click is a press and release within 7 px on the same target; anything else on two
		// different table cards is a drag.
		if (sitenx < 7 && siteny < 7 && prspl == rlspl && prspl > 0 && chox == canx ){
			if (!chofl){
				bfpl = 0;
				switch (rlspl) {
				case 1:
					if (tenum>0){
						// Deals up to stpnum cards from the end of te. Fewer are dealt when the
						// stock runs short, and never more than brings the table to 48.
						int stcd = stpnum;
						if (stcd>tenum){
							stcd = tenum;
						}
						if (banum + stcd > 48){
							stcd = 48 - banum;
						}
						int i;
						for (i=0;i<stcd;i++){
							ba[banum + i] = te[tenum - i - 1];
							te[tenum - i - 1] = 0;
						}
						tenum -= stcd;
						banum += stcd;
					}
					break;
				case 2:
					if (ba[canx]>0 ){
						bfx=canx;
						bfpl=2;
						chofl = true;
					}
					break;
				default:
					break;
				}
			}else{
				if (rlspl == 2 && ba[canx]>0 && bfpl==2){
					int bfnum = ba[bfx];
					int bfcd = ( bfnum -1 ) % 13 + 1;
					int bfst = ( bfnum -1 ) / 13;
					
					int nxnum = ba[canx];
					int nxcd = ( nxnum -1 ) % 13 + 1;
					int nxst = ( nxnum -1 ) / 13;
					
					boolean okfl = false;
					if ( (bfst == nxst || bfcd == nxcd ) && nxnum > 0 ){
						int sa = Math.abs( bfx - canx );
						if ( sa == 1 ){
							okfl = true;
						}else{
							switch (bafl) {
							case 0:
								if ( sa == 3 )
									okfl = true;
								break;
							case 1:
								if ( sa ==2 )
									okfl = true;
								break;
							case 2:
								if ( sa == 2 || sa ==3 )
									okfl = true;
								break;
							default:
								break;
							}
						}
					}
					
					if (okfl){
						// ba[canx] receives ba[bfx]. The swap makes rlfl 0 always put the
						// right-hand card into the left slot, rlfl 1 the reverse, while rlfl 2
						// moves the first-clicked card onto the second.
						switch (rlfl) {
						case 0:
							if (canx>bfx){
								int stcd = canx;
								canx = bfx;
								bfx = stcd;
							}
							break;
						case 1:
							if (canx<bfx){
								int stcd = canx;
								canx = bfx;
								bfx = stcd;
							}
							break;
						default:
							break;
						}
						ba[canx] = ba[bfx];
						// Closes the gap: with ba [A,B,C,D], bfx 1 and canx 0, the result is
						// [B,C,D,0] and banum becomes 3.
						if (bfx !=banum){
							int i;
							for (i=bfx;i<banum - 1;i++){
								ba[i] = ba[i+1];
							}
							ba[banum-1] = 0;
						}else{
							ba[bfx] = 0;
						}
						banum --;
					}
				}
				// The selection is cleared after any second click, whether or not the move was
				// allowed.
				chofl = false;
			}
		}else if ( prspl > 0 && chox != canx && prspl ==2 && prspl == rlspl){
			int bfnum = ba[chox];
			int bfcd = ( bfnum -1 ) % 13 + 1;
			int bfst = ( bfnum -1 ) / 13;
			
			int nxnum = ba[canx];
			int nxcd = ( nxnum -1 ) % 13 + 1;
			int nxst = ( nxnum -1 ) / 13;
			
			boolean okfl = false;
			if ( (bfst == nxst || bfcd == nxcd ) && bfnum > 0 && nxnum >0){
				int sa = Math.abs( chox - canx );
				if ( sa == 1 ){
					okfl = true;
				}else{
					switch (bafl) {
					case 0:
						if ( sa == 3 )
							okfl = true;
						break;
					case 1:
						if ( sa ==2 )
							okfl = true;
						break;
					case 2:
						if ( sa == 2 || sa ==3 )
							okfl = true;
						break;
					default:
						break;
					}
				}
			}

			if (okfl){
				boolean fl = false;
				// Unlike a click, a drag in the wrong direction is rejected rather than swapped:
				// rlfl 0 needs a drop to the left and rlfl 1 to the right.
				switch (rlfl) {
				case 0:
					if (canx < chox)
						fl = true;
					break;
				case 1:
					if (canx > chox)
						fl = true;
					break;
				case 2 :
					fl = true;
					break;
				default:
					break;
				}
				if (fl){
					ba[canx] = ba[chox];
					if (chox !=banum){
						int i;
						for (i=chox;i<banum -1;i++){
							ba[i] = ba[i+1];
						}
						ba[banum-1] = 0;
					}else{
						ba[chox] = 0;
					}
					banum --;
				}
			}
		}
		// finishfl is recomputed after every release, so the "no more moves" note tracks the
		// current table.
		finishfl = cardcheck(); 
		playgame(gbf);
	}
	
	public void mouseClicked(MouseEvent e)
	{
		int x = e.getX();
		int y = e.getY();
		int p = e.getButton();

		// Raw applet coordinates: the corner right of the table and above y 10.
		if ( x > allx + 10 && y < 10 ){
			if (p == MouseEvent.BUTTON3 ){
				hntcnt++;
				// Two right-clicks with no mouse movement between them ask cardcheck to select a
				// playable card, which then shows dark.
				if (hntcnt == 2 ){
					hntcnt = 0;
					hntfl = true;
					bfx = 0;
					bfpl = 0;
					chofl = false;
					cardcheck();
					playgame(gbf);
				}
			}
		}
	}
	
	public void mouseMoved(MouseEvent e)
	{
		hntcnt=0;
		hntfl = false;
	}
		
	public void mouseEntered  (MouseEvent e){}
	
	public void mouseExited   (MouseEvent e){}

	public void mouseDragged(MouseEvent e)
	{
		int x = e.getX() - zx;
		int y = e.getY() - zy;

		if (prspl == 2 && !chofl){
			drx = x - distx;
			dry = y - disty;
			if (drgst){
				drgst = false;
				dragimgfx(gdr);
				dragimgba(gdr);
			}
			dragameba(gbf);
			repaint();
		}
	}

	public boolean cardcheck()
	{
		boolean chkfl = false;
		// The search only runs once the stock is empty, or for a hint. It looks for a match one
		// slot ahead, then three ahead (bafl 0 or 2) and two ahead (bafl 1 or 2). A hint marks the
		// later card as the selected one.
		if (( tenum == 0 || hntfl ) && banum > 1 ){
			int i;
			check:
			for (i=0;i<banum -1;i++){
				int bfnum = ba[i+1];
				int bfcd = ( bfnum -1 ) % 13 + 1;
				int bfst = ( bfnum -1 ) / 13;
				
				int nxnum = ba[i];
				int nxcd = ( nxnum -1 ) % 13 + 1;
				int nxst = ( nxnum -1 ) / 13;
				
				if ( bfst == nxst || bfcd == nxcd ){
					if (hntfl){
						bfx = i +1;
						bfpl = 2;
						chofl = true;
					}
					chkfl = true;
					break;
				}
				
				if ( !chkfl ){
					switch (bafl) {
					case 0:
					case 2:
						// With bafl 2, banum 5 and i 2, the three-ahead slot 5 is out of range, so
						// only slot 4 is checked.
						if ( banum > i + 3	){
							bfnum = ba[i + 3];
							bfcd = (bfnum - 1) % 13 + 1;
							bfst = (bfnum - 1) / 13;
							if (bfst == nxst || bfcd == nxcd) {
								if (hntfl){
									bfx = i + 3;
									bfpl = 2;
									chofl = true;
								}
								chkfl = true;
								break check;
							}
						}
						// bafl 2 falls through to the two-ahead check as well; bafl 0 stops here.
						if ( bafl == 0 )
							break;
					case 1:
						if ( banum > i + 2 ){
							bfnum = ba[i + 2];
							bfcd = (bfnum - 1) % 13 + 1;
							bfst = (bfnum - 1) /13;
							if (bfst == nxst || bfcd == nxcd) {
								if (hntfl){
									bfx = i + 2;
									bfpl = 2;
									chofl = true;
								}
								chkfl = true;
								break check;
							}
						}
						break;
					default:
						break;
					}
				}
			}
		}
		// While the stock has cards, or if msgfl is off, a move is always reported.
		if ( !msgfl || tenum > 0 ){
			chkfl = true;
		}
		return chkfl;
	}
	
	public Frame getFrame()
	{
		Container c = getParent();
		// Walks up the containers to the enclosing Frame to own the dialog; it yields null when
		// there is none.
		while ((!(c instanceof Frame)) && (c != null))
			c = c.getParent();
		return (Frame) c;
	}

}
