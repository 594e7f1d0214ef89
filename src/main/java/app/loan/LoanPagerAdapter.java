package app.loan;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class LoanPagerAdapter extends FragmentPagerAdapter {
    LoanCalculator2 details;
    LoanChartFragment chartFragment;
    int pageCount;
    LoanWebFragment webFragment;

    /**
     * Both fragments are created once here and reused, so getChartFragment returns the same
     * instance that getItem serves for page 1.
     */
    public LoanPagerAdapter(FragmentManager fragmentManager, int pageCount, LoanCalculator2 details) {
        super(fragmentManager);
        this.pageCount = pageCount;
        this.details = details;
        this.webFragment = new LoanWebFragment();
        this.chartFragment = new LoanChartFragment();
    }

    @Override
    public int getCount() {
        return this.pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Only pages 0 and 1 exist, so a page count above 2 would make getItem return null.
        switch (position) {
            case 0:
                return this.webFragment;
            case 1:
                return this.chartFragment;
            default:
                return null;
        }
    }

    public LoanChartFragment getChartFragment() {
        return this.chartFragment;
    }
}
