/*
 * Holds a touch point in pixels together with the size of the frame it was measured in, and tests
 * whether the point falls inside a rectangle given as a pipe-separated string. The point and the
 * rectangle are both rescaled to a 0–1000 grid, so frames of different sizes can be compared.
 */
package com.lannezo.robot.phone.business.data.catoonbook;

import com.lannezo.util.Logger;
import com.lannezo.robot.phone.util.ToastUtil;

public class EvPoint {
    private static final String TAG="EvPoint";
    private Integer x;
    private Integer y;
    private Integer sizeX;
    private Integer sizeY;

    /**
     * Needs at least six numbers: left, top, then width and height (or, when is2P, the opposite
     * corner), then the reference width and height. With "31|112|98|73|163|356" the box starts at
     * 190,314 and measures 601 by 205. Point 100,300 in a 200 by 600 frame maps to 500,500 and
     * matches. Bounds are inclusive, and any parse error, null field or zero divisor yields false.
     */
    private boolean matchGestureInner(String locs,boolean is2P){
        //[31|112|98|73|163|356]
        String[] ls=locs.split("\\|");
        try {
            if(ls.length<6){
                Logger.debug(TAG, "locs wrong");
                return false;
            }

            Integer lx=Integer.valueOf(ls[4]);
            Integer ly=Integer.valueOf(ls[5]);
            //List的x和y是1000的坐标系
            int light_x = Integer.valueOf(ls[0]) * 1000 / lx;
            int light_y = Integer.valueOf(ls[1]) * 1000 / ly;
            int light_width=is2P?Integer.valueOf(ls[2])-Integer.valueOf(ls[0]):Integer.valueOf(ls[2]);
            int light_heigth=is2P?Integer.valueOf(ls[3])-Integer.valueOf(ls[1]):Integer.valueOf(ls[3]);

            light_width=light_width*1000/lx;
            light_heigth=light_heigth*1000/ly;

            int px=x*1000/sizeX;
            int py=y*1000/sizeY;

            if(px<light_x||py<light_y){
                Logger.debug(TAG,"too smaill......px:"+px+";py:"+py+";startX:"+light_x+";startY:"+light_y+";width:"+light_width+";height:"+light_heigth);
                return false;
            }else if(((px-light_x)>light_width)||(py-light_y)>light_heigth){
                Logger.debug(TAG,"too big......px:"+px+";py:"+py+";startX:"+light_x+";startY:"+light_y+";width:"+light_width+";height:"+light_heigth);
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
            Logger.debug(TAG, e.toString());
            return false;
        }
        Logger.debug(TAG, "matched----");
        return true;
    }
    public boolean matchGesture(String locs){

        return matchGestureInner(locs,false);
    }

    public boolean match2PGesture(String locs){
        return matchGestureInner(locs,true);
    }

    public Integer getX() {
        return x;
    }

    public Integer getY() {
        return y;
    }

    public Integer getSizeX() {
        return sizeX;
    }

    public Integer getSizeY() {
        return sizeY;
    }

    public void setX(Integer x) {
        this.x = x;
    }

    public void setY(Integer y) {
        this.y = y;
    }

    public void setSizeX(Integer sizeX) {
        this.sizeX = sizeX;
    }

    public void setSizeY(Integer sizeY) {
        this.sizeY = sizeY;
    }

    @Override
    public String toString() {
        return "EvPoint{" +
                "x=" + x +
                ", y=" + y +
                ", sizeX=" + sizeX +
                ", sizeY=" + sizeY +
                '}';
    }
}
