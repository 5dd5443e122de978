/*
 * Pairs ticker ad entries with their bitmaps and works out how large each ticker image should be
 * drawn in portrait and in landscape. build walks the two lists by shared index, wraps each
 * non-null pair in a TickerInfo sized for the current orientation, and bundles them in a Ticker
 * that tracks which orientations already have a player size. When the other orientation's size
 * arrives later, Ticker.setScreenSize hands it to every TickerInfo. Each TickerInfo then computes
 * its adjusted width and height once for that orientation and keeps them fixed.
 */
package com.evtato.dawin.util;

import android.content.res.Configuration;
import android.graphics.Bitmap;

import com.evtato.dawin.http.parser.AdditionalInfoParser.TickerAd;
import com.evtato.dawin.util.CommonUtils.ScreenSize;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class TickerAdBuilder {

    /**
     * Read in step with mBitmapList by index, so bitmap i is taken as the image for ad i.
     */
    private ArrayList<TickerAd> mTickerList;
    private ArrayList<Bitmap> mBitmapList;

    public TickerAdBuilder(ArrayList<TickerAd> list, ArrayList<Bitmap> bitmap) {
        mTickerList = list;
        mBitmapList = bitmap;
    }

    /**
     * Returns null if any argument is null, or if no pair survives; an orientation other than
     * portrait or landscape adds nothing, so it also yields null.
     */
    public Ticker build(int orientation, ScreenSize parent_size) {

        if(mTickerList==null || mBitmapList==null || parent_size==null) {
            return null;
        }

        Ticker result = null;

        ArrayList<TickerInfo> tickerlist = new ArrayList<TickerInfo>();

        for(int idx=0; idx<mTickerList.size(); idx++) {
            // Null pairs are dropped, so the resulting list can be shorter than the inputs and its
            // indexes need not match theirs.
            if(mBitmapList.get(idx)==null|| mTickerList.get(idx)==null) {
                continue;
            }

            // Checked per entry, though the orientation never changes inside the loop; unknown
            // values leave the list empty.
            if(orientation==Configuration.ORIENTATION_LANDSCAPE
                    ||orientation==Configuration.ORIENTATION_PORTRAIT) {
                TickerInfo info = new TickerInfo(orientation, parent_size.getWidth(), parent_size.getHeight(),
                        mBitmapList.get(idx), mTickerList.get(idx));
                tickerlist.add(info);
            }
        }

        if(tickerlist.size()>0) {
            result = new Ticker(orientation, tickerlist, parent_size);
        }


        return result;

    }

    /**
     * Holds the sized ticker entries and records, per orientation, whether a player size has been
     * delivered to them.
     */
    public class Ticker {

        private ArrayList<TickerInfo> tickerList;
        /**
         * A ready flag means that orientation's parent size has been pushed to the entries; only
         * the constructor and setScreenSize set these flags.
         */
        private boolean isLandscapeReady = false;
        private boolean isPortraitReady = false;

        /**
         * -1 marks an unknown size; getScreenSize treats any non-positive value as absent.
         */
        private int portParentWidth = -1;
        private int portParentHeight = -1;
        private int landParentWidth = -1;
        private int landParentHeight = -1;


        /**
         * Only the orientation given here becomes ready; for any other value tickerList stays
         * null. build only passes portrait or landscape.
         */
        public Ticker(int orientation, ArrayList<TickerInfo> _tickerList, ScreenSize playerSize) {


            if(orientation== Configuration.ORIENTATION_PORTRAIT) {
                tickerList = _tickerList;
                isPortraitReady = true;
                portParentWidth = playerSize.getWidth();
                portParentHeight = playerSize.getHeight();

            }
            else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                tickerList = _tickerList;
                isLandscapeReady = true;
                landParentWidth = playerSize.getWidth();
                landParentHeight = playerSize.getHeight();

            }


        }

        /**
         * Applies a size only the first time an orientation is made ready; later calls for that
         * orientation change nothing.
         */
        public boolean setScreenSize(int orientation, ScreenSize playerSize) {

            if(orientation==Configuration.ORIENTATION_PORTRAIT) {
                if(!isPortraitReady) {
                    setSize(orientation, playerSize);
                    isPortraitReady = true;
                }
            }
            else if(orientation==Configuration.ORIENTATION_LANDSCAPE) {
                if(!isLandscapeReady) {
                    setSize(orientation, playerSize);
                    isLandscapeReady = true;
                }
            }
            return false;

        }

        /**
         * Forwards the size only to entries that lack a parent size for that orientation. Each
         * entry also ignores it once its size is fixed.
         */
        private void setSize(int orientation, ScreenSize playerSize) {
            if(tickerList!=null ) {

                if(orientation==Configuration.ORIENTATION_PORTRAIT) {
                    for(int idx=0; idx<tickerList.size(); idx++) {
                        if(!tickerList.get(idx).isParentSizeAvailable(orientation)) {
                            tickerList.get(idx).setParentSize(orientation, playerSize);
                        }
                    }
                }
                else if(orientation==Configuration.ORIENTATION_LANDSCAPE) {

                    for(int idx=0; idx<tickerList.size(); idx++) {
                        if(!tickerList.get(idx).isParentSizeAvailable(orientation)) {
                            tickerList.get(idx).setParentSize(orientation, playerSize);
                        }
                    }
                }
            }
        }

        public ArrayList<TickerInfo> getTickerList() {
            return tickerList;
        }

        /**
         * Any orientation other than portrait or landscape reports false.
         */
        public boolean isReady(int orientation) {
            if(orientation==Configuration.ORIENTATION_PORTRAIT)
                return isPortraitReady;
            else if(orientation==Configuration.ORIENTATION_LANDSCAPE)
                return isLandscapeReady;
            else
                return false;
        }

        /**
         * Builds a new ScreenSize from the stored dimensions, or returns null when either is not
         * positive.
         */
        public ScreenSize getScreenSize(int orientation) {
            if(orientation==Configuration.ORIENTATION_LANDSCAPE) {
                if(landParentWidth>0 && landParentHeight>0) {
                    return new ScreenSize(landParentWidth, landParentHeight);
                }
            }
            else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if(portParentWidth>0 && portParentHeight>0) {
                    return new ScreenSize(portParentWidth, portParentHeight);
                }
            }

            return null;
        }
    }


    public class TickerInfo {

        /**
         * Fraction of the parent width the image should span, kept to two decimals; -1 until an
         * image is supplied.
         */
        private double imageRatio = -1;
        private int portParentWidth = -1;
        private int portParentHeight = -1;
        private int landParentWidth = -1;
        private int landParentHeight = -1;
        private int bitmapWidth = -1;
        private int bitmapHeight = -1;
        /**
         * Stay 0 until setTickerSize runs for that orientation, so getWidth and getHeight return 0
         * before then.
         */
        private int portAdjustedWidth = 0;
        private int portAdjustedHeight = 0;
        private int landAdjustedWidth = 0;
        private int landAdjustedHeight = 0;
        /**
         * Once true, the adjusted size for that orientation is final, and setParentSize ignores
         * new parent sizes.
         */
        private boolean isPortSizeFixed = false;
        private boolean isLandSizeFixed = false;
        private Bitmap image = null;
        private TickerAd tickerAd = null;



        public TickerInfo(int orientation, int _parentWidth, int _parentHeight,
                          Bitmap _image, TickerAd _tickerAd) {



            // Every orientation other than portrait is stored as landscape here.
            if(orientation==Configuration.ORIENTATION_PORTRAIT) {
                portParentWidth = _parentWidth;
                portParentHeight = _parentHeight;

            }
            else{
                landParentWidth = _parentWidth;
                landParentHeight = _parentHeight;
            }

            tickerAd = _tickerAd;
            image = _image;

            // With a null image the ratio stays -1 and no size is computed.
            if(image!=null) {
                bitmapWidth = image.getWidth();
                bitmapHeight = image.getHeight();

                String pattern = "#.##";
                // US symbols force '.' as the decimal separator, so Double.parseDouble can read
                // the formatted text in any default locale.
                DecimalFormat dFormat = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
                // For example, sizePercent 35 gives 35/100 = 0.35. The "#.##" pattern caps the
                // fraction at two decimals.
                imageRatio = Double.parseDouble(dFormat.format(tickerAd.getSizePercent()/100d));

                BKLog.e("######################################  Image ratio : " + imageRatio + ", sizepercent : " + tickerAd.getSizePercent()  + ", 50/100 = 0");



                // Only the constructing orientation is sized now; the other waits for
                // setParentSize.
                setTickerSize(orientation);
            }
        }

        private void setTickerSize(int orientation) {

            BKLog.e("-- set Ticker size - TickerInfo class");
            BKLog.e("image ratio : " + imageRatio + ", bitmap width : " + bitmapWidth + ", bitmapHeight : " + bitmapHeight);

            if(orientation==Configuration.ORIENTATION_PORTRAIT && !isPortSizeFixed) {

                // Width scales the parent width by the ratio. For example, a parent width of 1080
                // with ratio 0.35 gives 378.
                portAdjustedWidth = (int) Math.round (portParentWidth * imageRatio);
                // Height keeps the bitmap's aspect using integer arithmetic, so the division
                // truncates before rounding. For example, a 600x100 bitmap gives 378*100/600 = 63.
                portAdjustedHeight = Math.round(portAdjustedWidth * bitmapHeight/bitmapWidth);
                isPortSizeFixed = true;

                BKLog.e("portparentwidth : " +portParentWidth + ", portParentHeight = " + portParentHeight);
                BKLog.e("portAdjustedWidth : " +portAdjustedWidth + ", portAdjustedHeight : " + portAdjustedHeight);

            }
            else if (orientation == Configuration.ORIENTATION_LANDSCAPE && !isLandSizeFixed) {

                // For example, a landscape parent width of 1920 with ratio 0.35 gives 672. With a
                // 600x100 bitmap, the height is 672*100/600 = 112.
                landAdjustedWidth = (int) Math.round(landParentWidth * imageRatio);
                landAdjustedHeight = Math.round(landAdjustedWidth * bitmapHeight/bitmapWidth);

                isLandSizeFixed = true;

                BKLog.e("landParentwidth : " +landParentWidth + ", landParentHeight = " + landParentHeight);
                BKLog.e("landAdjustedWidth : " + landAdjustedWidth + ", landAdjustedHeight : " + landAdjustedHeight);
            }
        }

        /**
         * A size counts as available only when both dimensions are positive; unknown orientations
         * return false.
         */
        public boolean isParentSizeAvailable(int orientation) {
            if(orientation==Configuration.ORIENTATION_LANDSCAPE)
                return landParentHeight > 0 && landParentWidth > 0;

            else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                return portParentHeight > 0 && portParentWidth > 0;
            }

            return false;
        }

        /**
         * Stores the new parent size and computes the adjusted size, but only while that
         * orientation is not yet fixed.
         */
        public void setParentSize(int orientation, ScreenSize playerSize) {

            if(orientation==Configuration.ORIENTATION_PORTRAIT) {
                if(!isPortSizeFixed) {
                    portParentWidth = playerSize.getWidth();
                    portParentHeight = playerSize.getHeight();
                    setTickerSize(orientation);
                }
            }
            else if(orientation==Configuration.ORIENTATION_LANDSCAPE) {
                if(!isLandSizeFixed) {
                    landParentWidth = playerSize.getWidth();
                    landParentHeight = playerSize.getHeight();
                    setTickerSize(orientation);
                }
            }
        }

        public double getImageRatio() {return imageRatio;}

        public int getOriginalWidth() {return bitmapWidth;}

        public int getOriginalHeight() {return bitmapHeight;}

        /**
         * Any non-portrait orientation returns the landscape value.
         */
        public int getWidth(int orientation) {
            return (orientation == Configuration.ORIENTATION_PORTRAIT)? portAdjustedWidth : landAdjustedWidth;
        }

        public int getHeight(int orientation) {
            return (orientation== Configuration.ORIENTATION_PORTRAIT) ? portAdjustedHeight : landAdjustedHeight;
        }

        public Bitmap getBitmap() {return image;}

        /**
         * Reports whether the adjusted size for that orientation has been computed.
         */
        public boolean isParentSizeFixed(int orientation) {
            if(orientation==Configuration.ORIENTATION_PORTRAIT)
                return isPortSizeFixed;
            else if(orientation== Configuration.ORIENTATION_LANDSCAPE)
                return isLandSizeFixed;
            else
                return  false;
        }

        /**
         * These accessors return the fields of the wrapped TickerAd unchanged.
         */
        public String getProgram() {return tickerAd.getProgram();}

        public int getPosition() {return tickerAd.getPosition();}

        public int getSizePercent() {return tickerAd.getSizePercent();}

        public int getStartViewTime() {return tickerAd.getStartViewTime();}

        public int getEndViewTime() {return tickerAd.getEndViewTime();}

        public String getClickThrough() {return tickerAd.getClickThrough();}

        public String getClickTracking() {return tickerAd.getClickTracking();}

    }
}
