/*
 * Runnable posted by the menu's handler; each run shows the next slide.
 */
package app.menu;

class ShowNextSlideRunnable implements Runnable {
    final MenuFragment owner;

    ShowNextSlideRunnable(MenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.showNextSlide();
    }
}
