/*
 * Builds ready-made view animations, mostly wrapped in LayoutAnimationController objects that a
 * ViewGroup plays on its children one after another. Each builder creates new objects on every
 * call, typically an AnimationSet of a fade-in plus a slide. The stagger between children is given
 * as a fraction of the animation's duration, and children start in index order. Two methods return
 * a bare Animation for a single view, and two build on Rotate3dAnimation.
 */
package com.quasara.hzhui.view;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

public class LayoutAnimation {
    public static LayoutAnimationController getAnimationController() {
        int duration = 500;
        // A plain 500 ms fade of each child from fully transparent to opaque, with no movement.
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(duration);
        LayoutAnimationController controller = new LayoutAnimationController(
                animation);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);// 设置动画应用到gridview子元素顺序
        return controller;
    }

    public static LayoutAnimationController setAnimationControllerU2D() {
        int duration = 500;
        // false lets each child animation keep its own interpolator instead of sharing the set's.
        AnimationSet as = new AnimationSet(false);
        Animation a = new AlphaAnimation(0.0f, 1.0f);
        a.setDuration(duration);
        as.addAnimation(a);

        // Starts each child one parent-height above its place and slides it down to rest.
        a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        a.setDuration(duration);
        as.addAnimation(a);
        // A delay of 0.5 times 500 ms means each child starts 250 ms after the previous one.
        LayoutAnimationController controller = new LayoutAnimationController(
                as, 0.5f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);// 设置动画应用到gridview子元素顺序
        return controller;
    }

    public static LayoutAnimationController getAnimationControllerD2D() {
        int duration = 3000;
        AnimationSet as = new AnimationSet(false);
        // Alpha goes from 1.0 to 1.0, so this part keeps the child opaque and only the slide is
        // visible.
        Animation a = new AlphaAnimation(1.0f, 1.0f);
        a.setDuration(duration);
        as.addAnimation(a);

        // Moves from one parent-height below to one parent-height above its place, over 3000 ms
        // with a 1500 ms stagger between children.
        a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                1.0f, Animation.RELATIVE_TO_PARENT, -1.0f);
        a.setDuration(duration);
        as.addAnimation(a);
        LayoutAnimationController controller = new LayoutAnimationController(
                as, 0.5f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);// 设置动画应用到gridview子元素顺序
        return controller;
    }

    public static LayoutAnimationController getAnimationControllerD2U() {
        int duration = 600;
        AnimationSet as = new AnimationSet(false);
        Animation a = new AlphaAnimation(0.0f, 1.0f);
        a.setDuration(duration);
        as.addAnimation(a);

        // Slides up from one parent-height below into place, 600 ms long with a 300 ms stagger.
        a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        a.setDuration(duration);
        as.addAnimation(a);
        LayoutAnimationController controller = new LayoutAnimationController(
                as, 0.5f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);// 设置动画应用到gridview子元素顺序
        return controller;
    }

    public static LayoutAnimationController getAnimationControllerL2R() {
        int duration = 300;
        AnimationSet as = new AnimationSet(false);
        Animation a = new AlphaAnimation(0.0f, 1.0f);
        a.setDuration(duration);
        as.addAnimation(a);

        // Offsets are measured in the child's own width: it starts one width to the left and
        // slides right into place, with a 150 ms stagger.
        a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        a.setDuration(duration);
        as.addAnimation(a);
        LayoutAnimationController controller = new LayoutAnimationController(
                as, 0.5f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);// 设置动画应用到gridview子元素顺序
        return controller;
    }

    /**从 右到左 进入**/
    public static LayoutAnimationController getAnimationControllerR2L() {
        int duration = 500;
        AnimationSet as = new AnimationSet(false);
        Animation a = new AlphaAnimation(0.0f, 1.0f);
        a.setDuration(duration);
        as.addAnimation(a);

        // Mirror of the L2R slide: each child starts one own-width to the right.
        a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        a.setDuration(duration);
        as.addAnimation(a);
        LayoutAnimationController controller = new LayoutAnimationController(
                as, 0.5f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);// 设置动画应用到gridview子元素顺序
        return controller;
    }

    /**从 右到左 进入**/
    public static Animation setAnimationR2L() {
        // Same set as getAnimationControllerR2L, returned without a controller for animating a
        // single view.
        int duration = 500;
        AnimationSet as = new AnimationSet(false);
        Animation a = new AlphaAnimation(0.0f, 1.0f);
        a.setDuration(duration);
        as.addAnimation(a);

        a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        a.setDuration(duration);
        as.addAnimation(a);
        return as;
    }

    public static Animation setAnimationU2D() {
        int duration = 500;
        AnimationSet as = new AnimationSet(false);
        Animation a = new AlphaAnimation(0.0f, 1.0f);
        a.setDuration(duration);
        as.addAnimation(a);

        // ABSOLUTE units are pixels, so the view moves down by only 1 pixel while it fades in.
        a = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 1f);
        a.setDuration(duration);
        as.addAnimation(a);
        return as;
    }

    public static LayoutAnimationController getgridlayoutAnim(String LorR) {
        //当从左到右滚动动画时
        float k;
        // Any value other than "L", including a lowercase "l", gives -90; a null LorR throws
        // NullPointerException.
        if (LorR.equals("L")) {
            k = 90;
        } else {
            k = -90;
        }
        Rotate3dAnimation animation = new Rotate3dAnimation(k, 0, 0.5f, 0.5f, 0.5f, false);
        // 200 ms per child; with the 0.1 delay below, each child starts 20 ms after the previous
        // one.
        animation.setDuration(200);
        /**LayoutAnimationController用这个动画控制器初始化，参数为 动画+ 触发动画两次间隔时间
         * */
        LayoutAnimationController controller = new LayoutAnimationController(animation, 0.1f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);//设置动画应用到gridview子元素顺序
        return controller;
    }

    public static Animation setAnimation(View view) {
        // getWidth and getHeight return 0 before layout, so call this only after the view has been
        // measured and laid out.
        float width = view.getWidth();
        float height = view.getHeight();
        Rotate3dAnimation rotate3dAnimation = new Rotate3dAnimation(0, 90, width / 2f, height / 2f, 0, false);
        rotate3dAnimation.setDuration(300);
        return rotate3dAnimation;
    }

}
