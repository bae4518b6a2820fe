/*
 * Main album screen: it shows either a grid of page thumbnails or one page with its image and
 * text, and it lets the user add, browse and delete their own photos for the current page. The
 * album comes from the application object, or is loaded from an XML asset. The grid, the options
 * menu and the icon context menus all lead to setCurrentPage. A new photo goes from the camera or
 * the gallery into one temp file, then through cropping, and is then copied to a numbered file
 * that loadOwnImages attaches to its page on resume. The visibility of the layouts l1 and l3 and
 * of imgView, together with app.mIndex and app.mIndex0, decides which view the back key returns
 * to.
 */
package com.milero.fungi;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.res.Resources.NotFoundException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.milero.album.AlbumActivity;
import com.milero.album.AlbumReader;
import com.milero.album.Xalbum;
import com.milero.album.Xbitmap;
import com.milero.zoomimage.ShowPressListener;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import yuku.androidsdk.com.android.internal.view.menu.MenuBuilder;
import yuku.iconcontextmenu.IconContextMenu;
import yuku.iconcontextmenu.IconContextMenu.IconContextItemSelectedListener;

public class FungiAlbumActivity extends AlbumActivity implements IconContextItemSelectedListener 
{
	/**
	 * Options-menu ids for the wiki, take-picture and gallery items. Page-index items use 1000 and
	 * up, so these ids stay below that range.
	 */
	private final int WIKI_MENUID=101;
	private final int ADDPHOTOC_MENUID=102;
	private final int ADDPHOTOG_MENUID=103;
	public static final String TAG = "FungiAlbumActivity";

	private FungiApplication app;
	private GridView grid;

	/**
	 * Request codes passed to startActivityForResult. onActivityResult switches on them to move a
	 * photo from capture or the gallery, through cropping, to saving.
	 */
	public static final int REQUEST_CODE_GALLERY      = 0x1;
	public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
	public static final int REQUEST_CODE_CROP_IMAGE   = 0x3;
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
	private static final String MY_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
   private AdView adView;

    /**
     * Shared working file for camera output, gallery copies and the cropper. Its parent folder
     * also holds every saved own photo. It is set by makeDir in onCreate and must be set before
     * any photo action or before loadOwnImages runs.
     */
    private File mFileTemp;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		app = FungiApplication.getInstance();
		// Without the application instance nothing below can be set up, so the activity closes
		// itself.
		if(app==null) {
			finish();
		} else {
			imgView.titlePaint = new Paint();
			imgView.titlePaint.setTextAlign(Align.LEFT);
			imgView.titlePaint.setARGB(0xff, 0xee, 0xdd, 0x82);
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			imgView.titlePaint.setTextSize(40 * metrics.density);
			imgView.opisPaint=new Paint(); 
			imgView.opisPaint.setARGB(0xff, 0xee, 0xdd, 0x82);
			imgView.autoText=true;
			imgView.default_minimum_font_size=12;
			imgView.validate_font_size_benchmark="KAPELUSZ: średnicy 5-25 cm, za młodu silnie wypukły i biały lub jasno brązowy,";
			// The album is shared through the application object, so a recreated activity reuses
			// the already parsed album and only loads the asset when none is held.
			album=app.album;
			if(album==null) loadAlbum();
			album.title_font_size="54";
			// The banner is only built for non-premium users. adView stays null otherwise, and
			// onDestroy checks for that.
			if(!app.mIsPremium) {
		        adView = new AdView(this);
	            adView.setAdSize(AdSize.SMART_BANNER);
	            adView.setAdUnitId(MY_AD_UNIT_ID);
	            l2.setGravity(Gravity.BOTTOM);
	            LinearLayout.LayoutParams adsParams = new LinearLayout.LayoutParams(
	                    LayoutParams.WRAP_CONTENT, 
	                    LayoutParams.WRAP_CONTENT, 
	                    Gravity.CENTER_HORIZONTAL |Gravity.BOTTOM 
	            );	
	            adView.setLayoutParams(adsParams);
	            l2.addView(adView);
	            AdRequest adr = new AdRequest.Builder()
	            .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	            .build();
	            adView.loadAd(adr);		            
			}
			grid = new GridView(this);
			grid.setNumColumns(GridView.AUTO_FIT);
			grid.setHorizontalSpacing(20);
			grid.setVerticalSpacing(20);
			l3.addView(grid);

			// Grid cells are the views from AppsAdapter. Each cell's id is its position, and the
			// click listeners add one to get the page number.
			AppsAdapter adapter = new AppsAdapter();
			grid.setAdapter(adapter);
			grid.setOnItemLongClickListener(mItemLongClickListener);
			grid.setOnItemClickListener(mItemClickListener);
			intentBitmapActivity=new Intent(this, FungiBitmapActivity.class);
			intentTextActivity=new Intent(this, FungiTextActivity.class);
			// makeDir must run before onResume, because loadOwnImages there reads the parent
			// folder of mFileTemp.
			super.setOnShowPressListener(onShowPressListener);
			makeDir();
			// The paints above already carry the theme-0 text colour, so setupTheme is only called
			// for other themes.
			if(app.mTheme!=0) setupTheme();
		}
	}
	/**
	 * Parses the XML asset whose base name comes from the string resource "file" into a new Xalbum
	 * stored on the application. Afterwards the local album field points at the same object.
	 * Resource and I/O errors are only printed.
	 */
	public void loadAlbum() {
		try {
			InputStream inp=getAssets().open(getResources().getString(R.string.file)+".xml");
			app.album=new Xalbum(app);
			new AlbumReader(this, app.album).loadData(inp);
			inp.close();
		} catch (NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		album=app.album;
	}
	/**
	 * Attaches each saved own photo to its page. Names are expected as two-digit page, three-digit
	 * serial and ".jpg", for example "07003.jpg" with '.' at index 5. Such a name is added to page
	 * 7. Sorting the names first adds a page's photos in serial order. Names with no '.' at index
	 * 5, or shorter than 9 characters, are skipped, which also skips the temp file.
	 */
	public void loadOwnImages() {
		File dir=mFileTemp.getParentFile();
		String dx[]=dir.list();
		if(dx!=null && dx.length!=0) {
			Arrays.sort(dx);
			for(int i=0; i<dx.length; i++) {
				if(dx[i].charAt(5)!='.' || dx[i].length()<9 ) continue;
				String x=mFileTemp.getParent()+"/"+dx[i];
				String s=dx[i].substring (0,2);
				int n=Integer.valueOf(s);
				album.pages[n].addOwnImage(x);  
			}
		}
	}
	/**
	 * Opens the page for the long-pressed cell. The view id is the adapter position, and cell 0
	 * shows page 1, hence the +1. Setting mIndex to 0 tells onBackPressed that the page was
	 * reached from the grid.
	 */
	OnItemLongClickListener mItemLongClickListener = new OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3){
			app.mIndex=0;
			l3.setVisibility(View.GONE);
			l1.setVisibility(View.VISIBLE);
			imgView.setVisibility(View.VISIBLE);
			imgView.txtView.setVisibility(View.VISIBLE);
			setCurrentPage(arg1.getId()+1);
			imgView.refresh();
			imgView.requestLayout();
			imgView.invalidate();
			return true;
		}
	};		
	/**
	 * Same page switch as the long click, but it also binds the text view tx to imgView before the
	 * page is set, so the page text lands in tx.
	 */
	OnItemClickListener mItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3){
			app.mIndex=0;
			l3.setVisibility(View.GONE);
			l1.setVisibility(View.VISIBLE);
			imgView.txtView=tx;
			setCurrentPage(arg1.getId()+1);
			imgView.invalidate();
			imgView.txtView.setVisibility(View.VISIBLE);
			imgView.setVisibility(View.VISIBLE);
			imgView.requestLayout();
			imgView.txtView.requestLayout();
		}
	};
	/**
	 * First case: a page reached from the grid (mIndex 0) goes back to the grid. Second case: with
	 * the grid hidden and mIndex 1, it goes back to the page view. Any other state asks whether to
	 * leave, and finishes only on OK.
	 */
	@Override
	public void onBackPressed() {
		if(app.mIndex0==1 && app.mIndex==0 && imgView.getVisibility()==View.VISIBLE) {
			l3.setVisibility(View.VISIBLE);
			imgView.setVisibility(View.GONE);
			l1.setVisibility(View.GONE);
		} else if(app.mIndex0==0 && app.mIndex==1 && imgView.getVisibility()==View.GONE) {
			l3.setVisibility(View.GONE);
			imgView.setVisibility(View.VISIBLE);
			l1.setVisibility(View.VISIBLE);
		} else {
			final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage(R.string.exit);
			dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dlg, int which) {
					dlg.dismiss();
				}
			});
			dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dlg, int which) {
					dlg.dismiss();
					finish();
				}
			});
			AlertDialog alert = dialog.create();
			alert.show();
		}
	}
	/**
	 * Applies one of three colour sets to the album background, both text paints and the grid.
	 * Theme 0 is gold-tinted text on black, theme 1 is white on black, and any other value is
	 * black on white.
	 */
	private void setupTheme() {
		if(app.mTheme==0) {
			album.background_color=0xff000000;
			imgView.titlePaint.setARGB(0xff, 0xee, 0xdd, 0x82);
			imgView.opisPaint.setARGB(0xff, 0xee, 0xdd, 0x82);
			grid.setBackgroundColor(0xff000000);
		}
		else if(app.mTheme==1) {
			album.background_color=0xff000000;
			imgView.titlePaint.setARGB(0xff, 0xff, 0xff, 0xff);
			imgView.opisPaint.setARGB(0xff, 0xff, 0xff, 0xff);
			grid.setBackgroundColor(0xff000000);
		}
		else {
			album.background_color=0xffffffff;
			imgView.titlePaint.setARGB(0xff, 0x00, 0x00, 0x00);
			imgView.opisPaint.setARGB(0xff, 0x00, 0x00, 0x00);
			grid.setBackgroundColor(0xffffffff);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The species submenu lists every page from index 0, and its item ids are 1000 plus the
		// page index, which onOptionsItemSelected decodes. Nothing is added until an album exists.
		if(album!=null) {
			SubMenu sm=menu.addSubMenu(2,0,0,R.string.add_photo);
			sm.setIcon(android.R.drawable.ic_menu_camera);
			MenuItem m=sm.add(0, ADDPHOTOC_MENUID, 0, R.string.take_picture);
			m.setIcon(android.R.drawable.ic_menu_camera);
			m=sm.add(0, ADDPHOTOG_MENUID, 0, R.string.open_gallery);
			m.setIcon(android.R.drawable.ic_menu_gallery);
			sm=menu.addSubMenu(2,0,0,R.string.species);
			sm.setIcon(android.R.drawable.ic_menu_search);
			for(int i=0; i<album.pages.length; i++) {
				String s=album.pages[i].getTytul(true);
				sm.add(1, 1000+i, i+1, s);
			}
			menu.add(3, WIKI_MENUID, 1, R.string.wiki).setIcon(R.drawable._wi);
		}
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ok;
	    int k=item.getItemId();
	    // Ids from 1000 up are species entries. Leaving the grid first makes sure the chosen page
	    // is visible.
	    if(k>=1000) {
			if(imgView.getVisibility()==View.GONE) {
				l3.setVisibility(View.GONE);
				imgView.setVisibility(View.VISIBLE);
				l1.setVisibility(View.VISIBLE);
			}
			setCurrentPage(item.getItemId()-1000);
			ok=true;
	    }
	    else if(k==ADDPHOTOC_MENUID)  {
	    	takePicture();
	    	ok=true;
	    } 
	    else if(k==ADDPHOTOG_MENUID)  {
	    	openGallery();
	    	ok=true;
	    }
		else if (item.getItemId()==WIKI_MENUID)  {
	    	Intent intentActivity=new Intent(this, FungiWebActivity.class);
	    	startActivity(intentActivity);
	    	ok=true;			
		}
		else ok=super.onOptionsItemSelected(item);
		return ok;
	}
    /**
     * Picks where the temp photo, and so all own photos, live. It uses a "com.milero.fungi" folder
     * on the chosen external directory. It falls back to the app files dir when storage is not
     * mounted, no directory is found, or creating it throws.
     */
    public void makeDir() {
		// Own photos are found later through the parent of mFileTemp, so the branch taken here
		// decides where all photos are saved and read.
		String state=Environment.getExternalStorageState();
    	if(Environment.MEDIA_MOUNTED.equals(state)) {
    		File mDir=getExternalSDCardDirectory();
    		if(mDir==null) mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
    		else try {
    			File mPath=new File(mDir,"com.milero.fungi");
    			mPath.mkdirs();
    			mFileTemp=new File(mPath,TEMP_PHOTO_FILE_NAME);
    			} catch(Throwable e) { 
    			mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
    		}
	    } else {
	        mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
	    }    	
    }
	@Override
	public void onPause(){
		// Stores the page number on the application so that onResume, also in a recreated
		// activity, can reopen the same page.
		app.currentPageNo=PageNo;
	  	super.onPause();
	}
	@Override
	public void onResume(){
		super.onResume();
		if(album==null) loadAlbum();
		// Runs on every resume, so photos saved by saveImage after cropping are attached to their
		// page here.
		loadOwnImages();
		if(album!=null) {
			// A stored page number past the page count resets to page 0.
			if(app.currentPageNo>app.album.pages.length) app.currentPageNo=0;
		  	setCurrentPage(app.currentPageNo);
			// Both flags set to 1 mean the grid was the last view, so the grid is shown again
			// instead of the page.
			if(app.mIndex0==1 && app.mIndex==1) {
				imgView.setVisibility(View.GONE);
		    	tx.setVisibility(View.GONE);
		    	l1.setVisibility(View.GONE);
		    	l3.setVisibility(View.VISIBLE);
			}
			else {
				l3.setVisibility(View.GONE);
				imgView.setVisibility(View.VISIBLE);
		    	tx.setVisibility(View.VISIBLE);
		    	l1.setVisibility(View.VISIBLE);				
			}
        }		
	}
	@Override
	public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Clearing the shared album makes the next onCreate parse the asset again.
        app.album=null;
        super.onDestroy();
	}
    @Override
    public void setCurrentPage(int n) {
    	// Maps the app's image mode onto the superclass field default_1_image: mode 0 gives 0,
    	// mode 1 gives -1, and any other mode gives -2.
    	if(app.mImages==0) default_1_image=0;
    	else if(app.mImages==1) default_1_image=-1;
    	else default_1_image=-2;
    	// The page's font colour is copied from the current description paint before the
    	// superclass draws the page, so a theme change also reaches the page text.
    	album.pages[n].font_color=imgView.opisPaint.getColor();
    	super.setCurrentPage(n);
    }
	
	@Override
	public void onIconContextItemSelected(MenuItem item, Object info) {
		switch(item.getItemId()) {
			// Builds a nested menu whose camera and gallery items use the options-menu ids. This
			// activity is its listener, so the choice comes back into this switch.
			case R.id.add_im:
		    	Menu m=new MenuBuilder(imgView.getContext());
		    	m.add(0, ADDPHOTOC_MENUID, 0, R.string.take_picture).setIcon(android.R.drawable.ic_menu_camera);
		    	m.add(0, ADDPHOTOG_MENUID, 0, R.string.open_gallery).setIcon(android.R.drawable.ic_menu_gallery);
				IconContextMenu cm = new IconContextMenu(imgView.getContext(), m);
				cm.setOnIconContextItemSelectedListener(this);
				cm.show();
				break;
			case R.id.menu_grid:
				app.mIndex=1;
				l3.setVisibility(View.VISIBLE);
				l1.setVisibility(View.GONE);
				imgView.setVisibility(View.GONE);
				break;				
			// The index menu uses the same 1000-plus ids as the options menu, so a choice returns
			// through the default branch below.
			case R.id.menu_idx:
		    	Menu ms=new MenuBuilder(imgView.getContext());
				for(int i=0; i<album.pages.length; i++) {
					String s=album.pages[i].getTytul(true);
					ms.add(1, 1000+i, i+1, s);
				}
				IconContextMenu cms = new IconContextMenu(imgView.getContext(), ms);
				cms.setOnIconContextItemSelectedListener(this);
				cms.show();
				break;			
			case ADDPHOTOC_MENUID:
				takePicture();
				break;
			case ADDPHOTOG_MENUID:
				openGallery();
				break;			
			// A negative result from getNextImageNo falls back to getFirstImage, so stepping wraps
			// around. The current image is then redrawn with its shift, alignment and its index
			// out of the count.
			case R.id.next_im:
				// getNextImageNo and getPriorImageNo are expected to advance the page's current
				// image. Only the return value is tested here, and the drawing below reads
				// Page.getCurrentImage afterwards.
				if(Page.getNextImageNo()<0) Page.getFirstImage();
				Xbitmap Image = Page.getCurrentImage().bmp;
				imgView.setImageBitmap(Image.getScaledBitmap(ebook), 
						Image.getShiftX(), Image.getShiftY(), Image.getAlign(), Image.getVAlign(),
						Page.getCurrentImageNo(), Page.getImagesCount());
				imgView.refresh();
				imgView.invalidate();
				break;
			// Mirror of next_im: a negative prior index falls back to the last image.
			case R.id.prior_im:
				if(Page.getPriorImageNo()<0) Page.getLastImage();
				Image = Page.getCurrentImage().bmp;
				imgView.setImageBitmap(Image.getScaledBitmap(ebook), 
						Image.getShiftX(), Image.getShiftY(), Image.getAlign(), Image.getVAlign(),
						Page.getCurrentImageNo(), Page.getImagesCount());
				imgView.refresh();
				imgView.invalidate();
				break;
			case R.id.delete_im:
            	deletePicture();
				break;			
			case R.id.view_im:
				// The viewers get the page number and either the current image index or the title
				// as extras.
				if(intentBitmapActivity!=null) {
					intentBitmapActivity.putExtra("PAGE", PageNo);
					intentBitmapActivity.putExtra("IMAGE", Page.getCurrentImageNo());
					startActivity(intentBitmapActivity);
				}
				break;
			case R.id.view_txt:
				if(intentTextActivity!=null) {
					intentTextActivity.putExtra("PAGE", PageNo);
					intentTextActivity.putExtra("TITLE", Page.getTytul(true));
					startActivity(intentTextActivity);
				}
				break;
			case R.id.view_wiki:
				// The web activity is only started when the text intent exists, which onCreate
				// always sets together with the bitmap intent.
				if(intentTextActivity!=null) {
	            	Intent intentActivity=new Intent(this, FungiWebActivity.class);
	            	startActivity(intentActivity);
				}
				break;
			// Page-index items use ids from 1000 upward, so id minus 1000 is the page index. This
			// keeps them clear of the 101-103 menu ids.
			default:	
				if(item.getItemId()>=1000) setCurrentPage(item.getItemId()-1000);
				break;
		}
	}
	/**
	 * Deletes the current own photo only after OK is pressed. The page is then reloaded through
	 * setCurrentPage, so the shown image and count reflect the deletion.
	 */
	public void deletePicture() {
		final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.delete_img);
		dialog.setMessage(R.string.do_you_want);
		dialog.setNegativeButton(android.R.string.cancel, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dlg, int which) {
				dlg.dismiss();
			}
		});
		dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dlg, int which) {
				dlg.dismiss();
				int k=Page.getCurrentImageNo();
				Page.deleteOwnImage(k);
		  		setCurrentPage(PageNo);
			}
		});
		AlertDialog alert = dialog.create();
		alert.show();
    }
	ShowPressListener onShowPressListener = new ShowPressListener() {
		@Override
		public boolean onShowPress(MotionEvent e) {
			// Touch area is the top-right tenth of the view in each direction. In a 1000 by 800
			// view, a press at x 900 to 1000 and y 0 to 80 opens the card menu as if long-pressed.
			RectF rect=new RectF(0.9f*imgView.getWidth(), 0, imgView.getWidth(), 0.1f*imgView.getHeight());
			if(rect.contains(e.getX(), e.getY())) onLongPress(e);
			return true;
		}
		@Override
		public void onFlingPress(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {}
		@Override
		public boolean onDoubleTap(MotionEvent e) { return false; }
		@Override
		public boolean onLongPress(MotionEvent e) {
		 	// Inflates the card menu and adds icons. The delete entry stays only when the current
		 	// image is an own photo, so built-in images can't be deleted from here.
		 	android.view.Menu mm=new MenuBuilder(imgView.getContext());
		 	getMenuInflater().inflate(R.menu.card_menu, mm);
			MenuItem m;
		 	m=mm.findItem(R.id.menu_idx);
		 	m.setIcon(android.R.drawable.ic_menu_search);
		 	m=mm.findItem(R.id.view_im);
		 	m.setIcon(android.R.drawable.ic_menu_gallery);
		 	m=mm.findItem(R.id.view_txt);
		 	m.setIcon(android.R.drawable.ic_menu_info_details);
		 	m=mm.findItem(R.id.view_wiki);
		 	m.setIcon(R.drawable._wi);
		 	m=mm.findItem(R.id.prior_im);
		 	m.setIcon(R.drawable.prior);
		 	m=mm.findItem(R.id.next_im);
		 	m.setIcon(R.drawable.next);
		 	m=mm.findItem(R.id.add_im);
		 	m.setIcon(android.R.drawable.ic_menu_camera);
		 	if(Page.getCurrentImage().bmp.isOwnerImage()) {
		 		m=mm.findItem(R.id.delete_im);
		 		m.setIcon(android.R.drawable.ic_menu_delete);
			}
		 	else mm.removeItem(R.id.delete_im);
		 	m=mm.findItem(R.id.menu_grid);
		 	m.setIcon(R.drawable.ic_grid);
	    	IconContextMenu cm = new IconContextMenu(imgView.getContext(), mm);
	    	cm.setOnIconContextItemSelectedListener(FungiAlbumActivity.this);
	    	cm.show();			
			return true;
		}
	};
    /**
     * App adapter
     */
    public class AppsAdapter extends BaseAdapter {

        @Override
        public final int getCount() {
            // The album may have been cleared in onDestroy, so it is reloaded before counting.
            if(album==null) loadAlbum();
            return app.album.pages.length-1;
        }

        @Override
        public final Object getItem(int position) {
            return position;
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	ImageView i;
            if (convertView == null) {
                i = new ImageView(FungiAlbumActivity.this);
                i.setAdjustViewBounds(true);
                i.setScaleType(ScaleType.CENTER_INSIDE);
            } else {
                i = (ImageView) convertView;
            }
        	// The id stores the position, so the click listeners can find the page from the view.
        	i.setId(position);
            // Each call draws a new 300 by 400 bitmap. Recycled views only avoid recreating the
            // ImageView.
            Bitmap b = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(b);
            Paint mPaint = new Paint();
            int k=position+1;
            int default_1_image=0;
            // Picks the thumbnail image by mode. Mode 2 takes the last entry of img. Mode 1 starts
            // at the last image and steps down past own photos to the last built-in one. Mode 0
            // takes the first.
            if(app.mImages==2) default_1_image=app.album.pages[k].img.length-1;
			else if(app.mImages==1) {
				default_1_image=app.album.pages[k].getImagesCount()-1;
				while(app.album.pages[k].getImage(default_1_image).bmp.isOwnerImage()) default_1_image--;
			}
			else if(app.mImages==0) default_1_image=0;
            mCanvas.drawBitmap(app.album.pages[k].img[default_1_image].bmp.getScaledBitmap(false), 0, 0, mPaint);	                
            mPaint.setARGB(0xff, 0xee, 0x00, 0x00);
            mPaint.setTextSize(20);
            String s1=app.album.pages[k].getTytul(true);
            // In modes 1 and 2 the title is drawn first in black, 2 pixels down and right, then in
            // yellow on top, which gives a shadow. In mode 0 it is drawn once in red.
            if(app.mImages>0 ) {
            	mPaint.setColor(Color.BLACK);
            	mCanvas.drawText(s1, 12, 22, mPaint);
            	mPaint.setColor(Color.YELLOW);
            }
            mCanvas.drawText(s1, 10, 20, mPaint);
            i.setImageBitmap(b);
            return i;
        }
    }
	
    private void takePicture() {
        Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
        	Uri mImageCaptureUri;
    		String state=Environment.getExternalStorageState();
        	// With storage mounted the camera writes straight into mFileTemp. Otherwise it writes
        	// through the app's content provider URI. A missing camera app is only logged.
        	if(Environment.MEDIA_MOUNTED.equals(state)) {
        		mImageCaptureUri = Uri.fromFile(mFileTemp);
            } else {
            	mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "cannot take picture", e);
        }
    }

    private void openGallery() {
        Intent photoPickerIntent=new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
    }

    /**
     * Asks the cropper for a square result whose side is 99 percent of the shorter screen side.
     * For a 1080 by 1920 screen that is round(1069.2) = 1069 pixels. The cropper reads and writes
     * mFileTemp.
     */
    private void startCropImage() {
        Intent intent=new Intent(this, CropImage.class);
        intent.putExtra("image-path", mFileTemp.getPath());
        intent.putExtra("scale", true);
        DisplayMetrics dm=getResources().getDisplayMetrics();
        int x=Math.round(Math.min(dm.widthPixels,dm.heightPixels)*0.99f);
        intent.putExtra("outputX", x);
        intent.putExtra("outputY", x);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    /**
     * Copies the cropped temp file to the next free name for the current page. It counts the files
     * whose sixth character is '.' and which start with the page prefix, adds one, and steps past
     * names that are taken. For example, page 7 with "07001.jpg" and "07002.jpg" already saved
     * gives "07003.jpg", and so does page 7 with only "07002.jpg" left.
     */
    private void saveImage() {
    	try {
            InputStream inputStream = new FileInputStream(mFileTemp);
        	File mFile;
        	File dir=mFileTemp.getParentFile();
			String dx[]=dir.list();
        	// The two-digit page prefix matches the format that loadOwnImages parses back into a
        	// page index.
        	int k=PageNo;
        	String s=String.format("%02d", k);
			int m=0;
			for(int i=0; i<dx.length; i++) {
				if(dx[i].charAt(5)!='.' ) continue;
				if(!dx[i].startsWith(s)) continue;
				m++;
			}
			m++;
			while(new File(dir, s+String.format("%03d", m)+".jpg").exists()) m++;
			s+=String.format("%03d", m);
        	mFile=new File(mFileTemp.getParent(), s+".jpg");
            FileOutputStream fileOutputStream;
            try {
            	fileOutputStream = new FileOutputStream(mFile);
                copyStream(inputStream, fileOutputStream);
                fileOutputStream.close();
                inputStream.close();
            } catch (FileNotFoundException e) {
            	e.printStackTrace();
            } catch (IOException e) {
            	e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
        	e.printStackTrace();
        }
    }        

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. Cancelled or failed requests, including the
        // superclass call, are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GALLERY:
                    // A gallery image is first copied into mFileTemp, because the cropper works on
                    // a file path and not on a content URI.
                    try {
                        InputStream inputStream = getContentResolver().openInputStream(data.getData());
                        FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
                        copyStream(inputStream, fileOutputStream);
                        fileOutputStream.close();
                        inputStream.close();
                        startCropImage();
                    } catch (Exception e) {
                        Log.e(TAG, "Error while creating temp file", e);
                    }
                    break;
                case REQUEST_CODE_TAKE_PICTURE:
                    startCropImage();
                    break;
                case REQUEST_CODE_CROP_IMAGE:
                    String path = data.getStringExtra("image-path");
                    // A crop result without a path is dropped, and the return also skips the
                    // superclass call.
                    if(path==null) return;
                    saveImage();
                    setCurrentPage(PageNo);
                	break;
                // Any successful result with this request code reapplies the theme from
                // app.mTheme.
                case 0xfffd: 
                	setupTheme();
                	break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1, writing only the bytes read each time. Neither
     * stream is closed here, so callers close both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[]buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead=input.read(buffer)) !=-1) {
            output.write(buffer, 0, bytesRead);
        }
    }
    /**
     * Looks among the siblings of the primary external storage directory for the first one that
     * can be listed and written and is not the primary directory itself. If none qualifies, it
     * returns the primary directory. It returns null only when the parent can't be listed or is
     * empty.
     */
    public File getExternalSDCardDirectory() {
        File innerDir=Environment.getExternalStorageDirectory();
        File rootDir=innerDir.getParentFile();
        File firstExtSdCard=innerDir;
        File[] files=rootDir.listFiles();
		if(files==null || files.length<1) return null;
        for (File file : files) {
            if (file.list()!=null && file.canWrite() && file.compareTo(innerDir)!=0) {
                firstExtSdCard=file;
                break;
            }
        }
        return firstExtSdCard;
    }
}
