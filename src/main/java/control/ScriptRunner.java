/*
 * Batch job that recomputes paidAmount for payments linked to a receiving whose paidAmount is
 * still zero. For each such payment number it reloads the Paymentsummary, adds back RETURN
 * withdrawal amounts, then spreads that total over the summary's payments in sorted order, each
 * taking at most its linked document's balance. Each summary commits in its own transaction; an
 * exception ends the run, and the process exits with status 0 either way.
 */
package control;

import entity.BaseEntity;
import entity.Counter;
import entity.Payment;
import entity.Paymentsummary;
import entity.Receivingsummary;
import entity.Withdrawalsummary;

import java.util.Collections;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;

public class ScriptRunner {

	public static void main(String[] args) {

		try {
			EntityManager em = Persistence.createEntityManagerFactory("PU").createEntityManager();
			System.out.println(" PROCCESSING....");

			// Each distinct payment number is processed once, even if several of its rows match.
			List<String> list = em.createNativeQuery("SELECT DISTINCT(paymentNo) FROM payment p WHERE p.receivingNo IS NOT NULL AND p.paidAmount = 0 ").getResultList();

			int count = 0;
			for (String paymentNo : list) {
				em.getTransaction().begin();
				Paymentsummary summary = em.find(Paymentsummary.class, paymentNo);

				em.refresh(summary);
				double totalPayment = summary.getTotalPayment();

				// + RETURNS
				for (Payment p : summary.getPaymentList()) {
					if (p.getWithdrawalNo() != null && p.getWithdrawalNo().getTypeCode().getTypeCode().equals("RETURN")) {
						totalPayment += p.getWithdrawalNo().getNetAmount();
					}
				}

				Collections.sort(summary.getPaymentList());

				for (Payment payment : summary.getPaymentList()) {
					// merge returns the managed copy, and reassigning the loop variable makes the
					// paidAmount writes below land on the instance that commit flushes.
					payment = em.merge(payment);
					em.refresh(payment);
					if (payment.getCounterNo() != null) {
						Counter c = payment.getCounterNo();
						em.merge(c);
						if (c.getBalance() > 0) {
							// Example: 1000 remaining against a balance of 300 pays 300 and leaves
							// 700; 200 remaining pays 200 and leaves 0.
							if (totalPayment >= c.getBalance()) {
								payment.setPaidAmount(c.getBalance());
								totalPayment -= BaseEntity.round2(c.getBalance());
							} else {
								payment.setPaidAmount(totalPayment);
								totalPayment = 0;
							}
						}
					}
					if (payment.getWithdrawalNo() != null) {
						Withdrawalsummary ws = payment.getWithdrawalNo();
						em.merge(ws);
						if (ws.getBalance() > 0) {
							if (totalPayment >= ws.getBalance()) {
								payment.setPaidAmount(ws.getBalance());
								totalPayment -= BaseEntity.round2(ws.getBalance());
							} else {
								payment.setPaidAmount(totalPayment);
								totalPayment = 0;
							}
						}
					}
					if (payment.getReceivingNo() != null) {
						Receivingsummary rs = payment.getReceivingNo();
						em.merge(rs);
						if (rs.getBalance() > 0) {
							if (totalPayment >= rs.getBalance()) {
								payment.setPaidAmount(rs.getBalance());
								totalPayment -= BaseEntity.round2(payment.getPaidAmount());
								continue;
							} else {
								payment.setPaidAmount(totalPayment);
								totalPayment = 0;
							}
						}
					}
				}

				em.getTransaction().commit();
				System.out.println((++count) + "/" + list.size() + ": " + summary.getPaymentNo());
			}
			System.out.println(" FINISHED....");

		} catch (Exception e) {
			System.out.println(" ERRROR: " + e);
		}
		System.exit(0);
	}
}
