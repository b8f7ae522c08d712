# The suite's last step, which ExternalExecWizardAction runs: lists what the suite installed in
# its folder (the argument).
ls -R "$1"
