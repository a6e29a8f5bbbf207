/*
 * Builds a route schema out of plain views inside a scrollable RelativeLayout. onCreate sizes the
 * container from the img_w and img_h extras and places a marker and label for each ClickerMap
 * region not flagged N. It then reads the route-time file line by line and draws each path it
 * finds as rotated line views. darkenColor, wrapLabel, drawSegment and drawStationMarker are
 * public static helpers; drawStationMarker reads the static imageWidth that onCreate overwrites.
 * Stacking is controlled through child indices, since RelativeLayout draws later children on top.
 */
package com.dalsanor.railonmap;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.regex.Pattern;

public class A_Route extends androidx.appcompat.app.AppCompatActivity
{
	public static String routeLabel="route";
	
	static A_Route instance;
	/**
	 * Shared by all instances. onCreate replaces these with the intent extras, or with -1 when an
	 * extra is missing, and drawStationMarker uses imageWidth to place right-aligned and centred
	 * labels.
	 */
	static int imageWidth=1500;
	static int imageHeight=1500;
	androidx.appcompat.app.ActionBar actionBar=null;
	
	public static int darkenColor(int color,float fraction)
	{
		// Scales each RGB channel by fraction, rounds, caps at 255 and keeps alpha. Example: red
		// 255, green 128, blue 64 at 0.7 give 179, 90, 45.
		return(Color.argb(Color.alpha(color),Math.min(Math.round(Color.red(color)*fraction),255),Math.min(Math.round(Color.green(color)*fraction),255),Math.min(Math.round(Color.blue(color)*fraction),255)));
	}
	
	public static String wrapLabel(String lab)
	{
		// Breaks the line after the space whose following index lies closest to the middle; on a
		// tie the earlier space wins, because the test is strict. Example: "Ab Cd Efg" has middle
		// 4, so of the breaks at 3 and 6 it keeps 3 and returns "Ab " and "Cd Efg" on two lines.
		// With no space the label is returned unchanged.
		int pos=lab.length()/2,wrap=0,index=0,offset=0;
		while (true)
		{
			if ( (index=lab.indexOf(" ",wrap))<0 )
			{
				break;
			}
			wrap=index+1;
			if (Math.abs(pos-wrap)<Math.abs(pos-offset))
			{
				offset=wrap;
			}
		}
		
		if (offset>0)
		{
			lab=lab.substring(0,offset)+"\n"+lab.substring(offset);
		}
		return(lab);
	}
			
	public static void drawSegment(Context ctx,RelativeLayout cont,int color,int x1,int y1,int x2,int y2,int place)
	{
		float dist=0;
		float rot=0;
		double angle=0;
		try
		{
			double deltaX=x2-x1;
			double deltaY=y2-y1;
			// atan2 is moved into 0..2π, so the rounded rotation in degrees is never negative.
			angle=Math.atan2(deltaY,deltaX);
			
  			if (angle<0)
			{
				angle+=2*Math.PI;
			}
			rot=Math.round(Math.toDegrees(angle));
			dist=(float)Math.sqrt(deltaX*deltaX+deltaY*deltaY);
		}
		catch (Exception e) {}
		float halfDist=dist/2;
		// A view rotates about its centre, so the unrotated line of width dist is placed with its
		// centre on the segment midpoint. Example: (0,0) to (0,10) gives a 90° angle, dist 10,
		// left -5 and top 5; rotated 90°, it spans y 0 to 10 at x 0.
		int left=(int)((x1-halfDist)+Math.cos(angle)*halfDist);
		int top=(int)(y1+Math.sin(angle)*halfDist);
		
		ImageView imgLine=new ImageView(ctx);
		imgLine.setX(left);
		imgLine.setY(top);
		imgLine.setRotation(rot);
		imgLine.setBackgroundColor(color);
		// Lines are 5 pixels thick; place is the child index, which decides what they are drawn
		// over.
		RelativeLayout.LayoutParams lineParams=new RelativeLayout.LayoutParams(Math.round(dist),5);
		cont.addView(imgLine,place,lineParams);
	}
	
	public static void drawStationMarker(Context ctx,RelativeLayout cont,int color,int x,int y,String label,String fl,boolean testMode)
	{
		ImageView imgBullet=new ImageView(ctx);
		// The 16x16 bullet is offset by 8 on both axes so it is centred on the point, and it goes
		// in at index 0, beneath every existing child.
		imgBullet.setImageDrawable(ctx.getResources().getDrawable(R.drawable.shape_circle));
		imgBullet.setColorFilter(color,PorterDuff.Mode.SRC_IN);
		RelativeLayout.LayoutParams bulletParams=new RelativeLayout.LayoutParams(16,16);
		imgBullet.setX(x-5-3);
		imgBullet.setY(y-5-3);
		cont.addView(imgBullet,0,bulletParams);
		// Flag letters: T draws only the bullet, R rotates the label, 2 wraps it onto two lines in
		// a 64-pixel box instead of 32, and U, D, L and C choose placement.
		if (fl.contains("T")) return;
		// Counted after the bullet is added, so the label goes in just before whatever is
		// currently the last child.
		int pos=cont.getChildCount()-1;
		// Labels use the line colour darkened to 70 percent.
		int darkColor=darkenColor(color,0.7f);
		if (fl.contains("R"))
		{
			int side=0;
			// side is 0 by default, 1 with L and 2 with C; it selects the RotatedTextView variant
			// and the Y offset below.
			if (fl.contains("L")) side=1;
			else if (fl.contains("C")) side=2;
			RotatedTextView textName=new RotatedTextView(ctx,side);
			RelativeLayout.LayoutParams textParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			textName.setTextSize(6);
			textName.setTextColor(darkColor);
			if (testMode) textName.setShadowLayer(6,0,0,Color.WHITE);
			int boxWidth=(fl.contains("2"))?64:32;
			if (fl.contains("2"))
			{
				textName.setText(A_Route.wrapLabel(label));
			}
			else
			{
				textName.setText(label);
			}
			textName.setHeight(boxWidth);
			int shift=(fl.contains("D"))?0:1;
			// U puts the label 22 pixels left of the point; otherwise D keeps it at x, and without
			// D it moves 16 pixels left.
			textName.setX((fl.contains("U"))?x-16-6:x-shift*16);
			if (side==0)
			{
				textName.setY(y-5-3);
			}
			else
			{
				textName.setY((side==1)?(y+5+3):y);
			}
			cont.addView(textName,pos,textParams);
		}
		else
		{
			TextView tv=new TextView(ctx);
			RelativeLayout.LayoutParams lptn=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			tv.setTextSize(6);
			tv.setTextColor(darkColor);
			if (fl.contains("2")) { tv.setHeight(64); }
			else { tv.setHeight(32); }
			if (testMode)
			{
				tv.setShadowLayer(6,0,0,Color.WHITE);
			}
			// posy counts 8-pixel steps above the point: 1 normally, 2 with U, 0 with D (D is
			// applied last and wins), plus one with 2. Example: flags U2 give posy 3, so the text
			// starts 24 pixels above y.
			int posy=1;
			if (fl.contains("U")) posy=2;
			if (fl.contains("D")) posy=0;
			if (fl.contains("2")) posy++;
			if (fl.contains("L"))
			{
				lptn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				// The text is right-aligned to the parent with a right margin of imageWidth-x+8,
				// so it ends 8 pixels left of the point.
				lptn.setMargins(-50,0,imageWidth-x+5+3,0);
				tv.setY(y-posy*(5+3));
				tv.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			}
			else if (fl.contains("C"))
			{
				tv.setGravity(Gravity.CENTER);
				LinearLayout ll=new LinearLayout(ctx);
				// A LinearLayout as wide as the image centres the text, and this offset moves that
				// centre to x+8. The layout is added instead of tv, hence the early return.
				ll.setX(x-imageWidth/2+5+3);
				ll.setY(y-posy*(5+3));
				ll.setGravity(Gravity.CENTER_HORIZONTAL);
				if (fl.contains("2"))
				{
					tv.setText(A_Route.wrapLabel(label));
				}
				else
				{
					tv.setText(label);
				}
				ll.addView(tv);
				RelativeLayout.LayoutParams lpll=new RelativeLayout.LayoutParams(imageWidth,RelativeLayout.LayoutParams.WRAP_CONTENT);
				cont.addView(ll,pos,lpll);
				return;
			}
			else
			{
				// By default the text starts 8 pixels right of the point and is centred
				// vertically.
				tv.setX(x+5+3);
				tv.setGravity(Gravity.CENTER_VERTICAL);
				tv.setY(y-posy*(5+3));
			}
			if (fl.contains("2"))
			{
				tv.setText(A_Route.wrapLabel(label));
			}
			else
			{
				tv.setText(label);
			}
			cont.addView(tv,pos,lptn);
		}
	}
	
	/**
	 * Применение языка интерфейса
	 */
	@Override
	protected void attachBaseContext(Context newBase)
	{
		try
		{
        	String lang = AppUtils.getOptionLanguage(newBase);
        	if (lang.length()>0) 
			{
            	super.attachBaseContext(LocaleContextWrapper.wrap(newBase, lang));
			}
			else
			{
				super.attachBaseContext(newBase);
			}
        }
        catch (Exception e) 
		{ 
			super.attachBaseContext(newBase);
		}
	}
	
	/**
	 * При создании
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance=this;
		
		setContentView(R.layout.a_route);
		final RelativeLayout cont=findViewById(R.id.imgSchema);
		cont.setWillNotDraw(false);
		actionBar=getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		Intent intent=getIntent();
		
		try
		{
			imageWidth=intent.getIntExtra("img_w",-1);
			imageHeight=intent.getIntExtra("img_h",-1);
			// The container is re-added to its ScrollView at that size only when both extras are
			// positive; otherwise it keeps its layout size.
			if (imageWidth>0 && imageHeight>0)
			{
				ScrollView sv=(ScrollView)cont.getParent();
				sv.removeAllViews();
				sv.addView(cont,new RelativeLayout.LayoutParams(imageWidth,imageHeight));
			}
		}
		catch (Exception e) {}
		actionBar.setTitle("Маршрутостроитель");
		
		int dele1=Math.round(imageWidth*0.5f)/2;
		int dele2=Math.round(imageHeight*0.5f)/2;
		
		findViewById(R.id.scrollerW);
				final MapData.MapEntry[] schemas=A_Main.schemas;
				ClickerMap.ClickerRegion[] clickers=ClickerMap.rects;
				MapData.MapEntry found;
				String stationFull;
				ClickerMap.ClickerRoute[] paths=ClickerMap.routes;
				
				for (int i=0;i<clickers.length;i++)
				{
					// A region with no matching MapData entry gets colour 0, which is fully
					// transparent, and an empty label.
					found=MapData.findByCode(schemas,clickers[i].key);
					int lineColor=0;
					stationFull="";
					if (found!=null)
					{
						lineColor=found.color;
						stationFull=found.title;
					}
					
					// Regions whose flag contains N get no marker.
					if (clickers[i].flag.indexOf("N")==-1)
					{
						drawStationMarker(getBaseContext(),cont,lineColor,clickers[i].pointX,clickers[i].pointY,stationFull,clickers[i].flag,false);
					}
				}
				int[][] segs=null;
				String[] routeFile=MapData.getRouteTimeFile();
				String[] data=FileStore.getLines(getApplicationContext(),routeFile),ent;
				for (int i=0;i<data.length;i++)
				{
					String line=data[i];
					// Everything after // is cut off and the rest trimmed, and empty and WAIT
					// lines are skipped. A remaining line needs at least three space-separated
					// fields: from code, to code and segment type.
					int pos=line.indexOf("//");
					if (pos>-1) line=line.substring(0,pos).trim();
					if (line.length()==0 || line.startsWith("WAIT")) continue;
					ent=line.split(Pattern.quote(" "));
					if (ent.length>2)
					{
						found=MapData.findByCode(schemas,ent[0]);
						MapData.findByCode(schemas,ent[1]);
						boolean major=false;
						int segmentColor=Color.BLACK;
						if (found!=null)
						{
							// Type 0 from a known station takes that station's colour and counts
							// as major. Types 2 and 3 are gray and type 4 is light gray; any other
							// case stays black. Example: a line "X Y 4" draws light gray minor
							// pieces.
							if (ent[2].equals("0")) { segmentColor=found.color; major=true; }
						}
						if (ent[2].equals("2") || ent[2].equals("3") || ent[2].equals("4"))
						{
							if (ent[2].equals("4")) segmentColor=Color.LTGRAY;
							else segmentColor=Color.GRAY;
						}
						// Each returned row holds x1, y1, x2, y2 for one line piece; null means no
						// path was found and nothing is drawn.
						if ((segs=ClickerMap.findPath(clickers,paths,ent[0],ent[1],true))!=null)
						{
							// Второстепенные сегменты вставляются под маркеры станций
							int place=major?0:1;
							for (int j=0;j<segs.length;j++)
							{
								// Major pieces keep index 0, under everything added so far. For
								// minor pieces the index is recomputed before each piece, because
								// every addView shifts the count. Example: with 3 regions and 10
								// children, the next minor piece goes in at index 6.
								if (place>0) place=cont.getChildCount()-1-clickers.length;
								drawSegment(getBaseContext(),cont,segmentColor,segs[j][0],segs[j][1],segs[j][2],segs[j][3],place);
							}
						}
					}
				}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			// After finish the default handling still runs, and its result is returned.
			finish();
		}
		return super.onOptionsItemSelected(item);
	}	
}
