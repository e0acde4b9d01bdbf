/*
 * Callback contract for being told that baby information changed.
 */
package belderex.jigaoer.Activity;

interface IBabyInfoChanged {
    /**
     * 宝宝信息改变了
     */
    void infoChanged();
}
