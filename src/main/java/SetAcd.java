/*
 * A settings dialog for the accordion game: the constructor copies acordion's static settings into
 * its controls and into the pending fields bango and stp. The next and previous buttons cycle
 * bango through the back images and repaint the preview. The radio groups and stp are written back
 * to acordion, along with chngfl, only when the run or defaults button is pressed. Cancel and
 * closing the window discard the pending choices. paint composes the whole dialog off screen
 * before copying it, and update calls paint directly.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SetAcd extends Dialog
                    implements ActionListener,ItemListener{ //アコーディオンを設定する

    private static final long serialVersionUID = 1L;
	
	acordion parent;

    private Button btok,btcan,btkt,btnx,btbf;
    private CheckboxGroup bagrp;
    private Checkbox cbba0,cbba1,cbba2;
    private CheckboxGroup rlgrp;
    private Checkbox cbrl0,cbrl1,cbrl2;
    private CheckboxGroup msgrp;
    private Checkbox msgno,msgys; //終了判定表示

    private Dimension stdsz;
    private Graphics stgbf;
    private Image stimgbf;

    /**
     * Index into acordion.backimg of the previewed back image; it stays pending until the run
     * button copies it to backnum.
     */
    private int bango;
    private int picw, pich;

    private Choice chnum;
    /**
     * Selected index of chnum, copied to acordion.stnum on run; defaults store index 0 instead.
     */
    private int stp;

    public SetAcd(Frame oya,String str,boolean modal){ //コンストラクタ
        super(oya,str,modal);

        setSize(440,400);
        setResizable(false);

        // Card size places the preview image and the two navigation buttons so they are centred
        // around x=150.
        picw=acordion.cdw;
        pich=acordion.cdh;

        bango=acordion.backnum;
        stp=acordion.stnum;

        setBackground(Color.lightGray);
        setForeground(Color.black);

        setLayout(null);

        chnum=new Choice();
        // One entry per stpn value; the selected index, not the shown number, is what gets stored
        // in stnum.
        for(int i=0; i<acordion.stpn.length; i++){
            chnum.addItem(Integer.toString(acordion.stpn[i]));
        }
        add(chnum);
        chnum.setBounds(170,188,45,15);
        chnum.addItemListener(this);
        // Assumes acordion.stnum is a valid index into stpn, since it is used directly as the list
        // position.
        chnum.select(stp);

        bagrp=new CheckboxGroup();
        cbba0=new Checkbox("隣と三つ前",bagrp,true);
        add(cbba0);
        cbba0.setBounds(300,220,100,20);
        cbba1=new Checkbox("隣と二つ前",bagrp,false);
        add(cbba1);
        cbba1.setBounds(170,250,100,20);
        cbba2=new Checkbox("三つ前まで",bagrp,false);
        add(cbba2);
        cbba2.setBounds(300,250,100,20);
        cbba0.addItemListener(this); //一致場所
        cbba1.addItemListener(this);
        cbba2.addItemListener(this);

        rlgrp=new CheckboxGroup();
        cbrl0=new Checkbox("右側へのみ",rlgrp,true);
        add(cbrl0);
        cbrl0.setBounds(300,280,100,20);
        cbrl1=new Checkbox("左側へのみ",rlgrp,false);
        add(cbrl1);
        cbrl1.setBounds(170,310,100,20);
        cbrl2=new Checkbox("左右へ",rlgrp,false);
        add(cbrl2);
        cbrl2.setBounds(300,310,100,20);
        cbrl0.addItemListener(this); //左右
        cbrl1.addItemListener(this);
        cbrl2.addItemListener(this);

        msgrp=new CheckboxGroup();
        msgno=new Checkbox("表示しない",msgrp,true);
        add(msgno);
        msgno.setBounds(170,340,100,20);
        msgys=new Checkbox("表示する",msgrp,false);
        add(msgys);
        msgys.setBounds(300,340,100,20);
        msgno.addItemListener(this); //メッセージ表示
        msgys.addItemListener(this);


        add(btok=new Button("実　　　行"));
        btok.setBounds(300,60,80,20);
        add(btkt=new Button("既定値"));
        btkt.setBounds(300,95,80,20);
        add(btcan=new Button("キャンセル"));
        btcan.setBounds(300,130,80,20);
        btok.addActionListener(this); //ボタン
        btkt.addActionListener(this);
        btcan.addActionListener(this);

        add(btnx=new Button("進　む"));
        // With picw=80, the preview spans x=110..190, the next button sits at x=210 and the
        // previous button at x=30..90, so both flank the image.
        btnx.setBounds(170+picw/2,pich/2+60, 60,20);
        add(btbf=new Button("戻　る"));
        btbf.setBounds(70-picw/2,pich/2+60, 60,20);
        btnx.addActionListener(this);
        btbf.addActionListener(this);



        // Replaces the constructor's first-button defaults with the stored flags; a bafl or rlfl
        // outside 0..2 leaves the first button of its group selected.
        if(acordion.msgfl==false){ //メッセージ表示
            msgno.setState(true);
        }else if(acordion.msgfl==true){
            msgys.setState(true);
        }

        if(acordion.bafl==0){ //離す位置
            cbba0.setState(true);
        }else if(acordion.bafl==1){
            cbba1.setState(true);
        }else if(acordion.bafl==2){
            cbba2.setState(true);
        }

        if(acordion.rlfl==0){ //左右
            cbrl0.setState(true);
        }else if(acordion.rlfl==1){
            cbrl1.setState(true);
        }else if(acordion.rlfl==2){
            cbrl2.setState(true);
        }


        addWindowListener(new DlDispose());

        stdsz=Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the dialog on screen, e.g. on a 1280-wide screen, x=(1280-440)/2=420.
        setLocation((stdsz.width-getSize().width)/2,
              (stdsz.height-getSize().height)/2);

    }

    /**
     * Builds a fresh offscreen image on each paint, draws frame, separators, labels and the
     * current back image into it, then copies it to the screen in one step.
     */
    public void paint(Graphics gg){

        stdsz=getSize();
        stimgbf=createImage(stdsz.width,stdsz.height);
        stgbf=stimgbf.getGraphics();

        stgbf.setColor(Color.lightGray);
        stgbf.fillRect(0,0, stdsz.width,stdsz.height);

        stgbf.setColor(Color.white);
        stgbf.drawRect(6,30, stdsz.width-13,stdsz.height-60);

        stgbf.drawRect(25,212, 396,1); //下線
        stgbf.drawRect(25,272, 396,1);
        stgbf.drawRect(25,332, 396,1);
        stgbf.drawRect(25,362, 396,1);

        stgbf.setColor(new Color(128,128,128));
        stgbf.drawLine(160,242, 420,242);
        stgbf.drawLine(160,302, 420,302);

        stgbf.setColor(Color.black);
        stgbf.setFont(new Font("TimesRoman",Font.BOLD,14));
        stgbf.drawString("裏 面 選 択",150-picw/2,50);

        stgbf.setFont(new Font("TimesRoman",Font.PLAIN,13));
        stgbf.drawString("場　 札　 枚　 数",35,205);
        stgbf.drawString("一　 致　 場　 所",35,250);
        stgbf.drawString("一 　致 　方 　向",35,310);
        stgbf.drawString("終 了 判 定 表 示",35,355);

        // Shows the pending bango, not the stored backnum, so navigation previews a back before it
        // is committed.
        stgbf.drawImage(acordion.backimg[bango],150-picw/2,60,this);

        gg.drawImage(stimgbf, 0, 0, this);
        stgbf.dispose();
    }

    /**
     * Skips the default background clear and repaints the full offscreen image, since paint covers
     * every pixel.
     */
    public void update(Graphics gg){

        paint(gg);
    }

    public void actionPerformed(ActionEvent e){ //ボタン
        boolean endfl=false;

        // Radio groups are read only here; their item events change nothing until this point.
        if(e.getSource()==btok){ //実行
            if(msgno.getState()==true){ //メッセージ表示
                acordion.msgfl=false;
            }else if(msgys.getState()==true){
                acordion.msgfl=true;
            }

            if(cbba0.getState()==true){ //離す位置
                acordion.bafl=0;
            }else if(cbba1.getState()==true){
                acordion.bafl=1;
            }else if(cbba2.getState()==true){
                acordion.bafl=2;
            }

            if(cbrl0.getState()==true){ //左右
                acordion.rlfl=0;
            }else if(cbrl1.getState()==true){
                acordion.rlfl=1;
            }else if(cbrl2.getState()==true){
                acordion.rlfl=2;
            }

            acordion.backnum=bango;

            endfl=true;
            acordion.chngfl=true;
            acordion.stnum=stp;
        }else if(e.getSource()==btkt){ //既定値
            // Defaults write fixed values straight to acordion and ignore every control, including
            // the previewed back.
            acordion.backnum=1;

            endfl=true;
            acordion.chngfl=true;
            acordion.msgfl=true;
            acordion.bafl=0;
            acordion.stnum=0;
            acordion.rlfl=0;
        }else if(e.getSource()==btcan){ //キャンセル
            // Cancel closes without writing anything, so bango and stp are dropped.
            endfl=true;
        }else if(e.getSource()==btnx){ //進む
            // Wraps forward: with backmax=5, bango 4 becomes 5 and then 0.
            bango++;
            if(bango==acordion.backmax)bango=0;
        }else if(e.getSource()==btbf){ //戻る
            // Wraps backward: bango 0 becomes -1 and then backmax-1, e.g. 4.
            bango--;
            if(bango<0)bango=acordion.backmax-1;
        }

        // Only run, defaults and cancel close the dialog; navigation just repaints the preview.
        if(endfl==true){
          setVisible(false);
          dispose();
        }else{
          repaint();
        }
    }

    public void itemStateChanged(ItemEvent e){
        // Checkbox events also arrive here but are ignored; only the choice list updates pending
        // state immediately.
        if(e.getSource()==chnum){
            stp=chnum.getSelectedIndex();
        }
    }

    class DlDispose extends WindowAdapter { //終了

        /**
         * Closing by the window frame behaves like cancel and commits nothing.
         */
        public void windowClosing(WindowEvent e){
           dispose();
        }

    }


    public void destroy(){
        stgbf.dispose();
    }
}
