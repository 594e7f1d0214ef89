/*
 * Shows a pie chart that splits the loan into total interest, principal and processing fee, read
 * from the hosting activity's intent once the fragment's view exists.
 */
package app.loan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;

public class LoanChartFragment extends Fragment {
    public PieChart chart;
    LoanCalculator2 details;

    public LoanChartFragment() {
    }

    private void showChart() {
        // The loan comes from the activity's intent under LOAN_DETAILS, not from the fragment's
        // arguments.
        this.details = (LoanCalculator2) getActivity().getIntent().getParcelableExtra("LOAN_DETAILS");
        // The doubles are narrowed to float for the chart entries.
        PieData data = new PieDataBuilder((float) this.details.totalInterest, getResources().getString(R.string.total_interest), (float) this.details.principal, getResources().getString(R.string.principal), (float) this.details.processingFee, getResources().getString(R.string.lbl_processing_fees), "Loan Details").getData();
        this.chart.getDescription().setEnabled(false);
        this.chart.setData(data);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chart, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // The chart must be found before showChart runs, since showChart writes data into it.
        this.chart = (PieChart) getView().findViewById(R.id.chart);
        showChart();
    }
}
